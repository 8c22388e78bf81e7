/*
 * Generic response envelope: result carries a success flag and a message, and data wraps a list of
 * users typed by T.
 */
package link.general.models;

import java.util.List;

public class BaseRemoteObject<T> {

    private BaseRemoteObject<T>.BaseResult result;

    private BaseRemoteObject<T>.BaseData<T> data;

    public BaseRemoteObject<T>.BaseResult getResult() {
        return this.result;
    }

    public void setResult(BaseRemoteObject<T>.BaseResult result) {
        this.result = result;
    }

    public BaseRemoteObject<T>.BaseData<T> getData() {
        return this.data;
    }

    public void setData(BaseRemoteObject<T>.BaseData<T> data) {
        this.data = data;
    }

    /**
     * Declares its own parameter Type, which the data field binds to T; as a non-static inner
     * class, each instance belongs to an enclosing BaseRemoteObject.
     */
    public class BaseData<Type> {
        private List<Type> users;

        public List<Type> getUsers() {
            return this.users;
        }

        public void setUsers(List<Type> users) {
            this.users = users;
        }
    }

    /**
     * Holds the envelope's success flag and server message.
     */
    private class BaseResult {
        private boolean success;
        private String message;

        public boolean isSuccess() {
            return this.success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
