/*
 * Gson factory that claims every List-typed field and reads it leniently. create resolves the
 * element adapter and Gson's next list adapter once. The returned adapter reads the whole value as
 * a JSON tree before choosing how to turn it into elements, and each element goes through the
 * element adapter so nested types keep their own adapters.
 */
package link.general.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * For list fields the server sends in more than one shape: an array is read as usual, an object
 * keyed by ids gives its values in order, and anything else (false, "", a number) gives an empty
 * list. Writing is Gson's usual list form.
 */
public class ListTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null lets Gson ask its other factories for any type that is not a list.
        if (!List.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // A raw List has no type argument, so its elements are read as plain Object values.
        Type elementType = Object.class;
        if (type.getType() instanceof ParameterizedType) {
            elementType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
        }
        final TypeAdapter<Object> elementAdapter =
                (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(elementType));
        final TypeAdapter<JsonElement> jsonAdapter = gson.getAdapter(JsonElement.class);
        // The delegate skips this factory, so writing uses Gson's own list adapter without coming
        // back here.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // Buffering the value as a tree lets its shape be checked first; a JSON null
                // arrives as a null element, matches neither branch and gives an empty list rather
                // than null.
                JsonElement json = jsonAdapter.read(in);
                List<Object> list = new ArrayList<>();
                if (json != null && json.isJsonArray()) {
                    JsonArray array = json.getAsJsonArray();
                    for (JsonElement element : array) {
                        list.add(elementAdapter.fromJsonTree(element));
                    }
                } else if (json != null && json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    // Keys are dropped: {"7":{...},"9":{...}} gives a list of two elements in the
                    // object's own order.
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        list.add(elementAdapter.fromJsonTree(entry.getValue()));
                    }
                }
                return (T) list;
            }
        };
    }
}
