package link.admin_side.contracts.manage.data

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The contract's form data: every field the manage items read and write, by the JSON key their
 * cards name. It travels as the JSON object itself, and fields cleared to null are sent as null
 * so the server clears them too.
 */
@JsonAdapter(ContractData.Adapter::class)
class ContractData(val json: JsonObject = JsonObject()) {

    class Adapter : TypeAdapter<ContractData>() {
        override fun write(out: JsonWriter, value: ContractData?) {
            if (value == null) {
                out.nullValue()
                return
            }
            // Nulls must be written so that a field cleared to null reaches the server as null.
            // The writer's own setting is put back afterwards.
            val serializeNulls = out.serializeNulls
            out.serializeNulls = true
            Streams.write(value.json, out)
            out.serializeNulls = serializeNulls
        }

        override fun read(reader: JsonReader): ContractData {
            val element = JsonParser.parseReader(reader)
            // A JSON null or a non-object body gives an empty form instead of failing.
            return ContractData(if (element.isJsonObject) element.asJsonObject else JsonObject())
        }
    }
}
