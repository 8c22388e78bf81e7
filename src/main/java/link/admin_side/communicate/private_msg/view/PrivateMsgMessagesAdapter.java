/*
 * Binds the messages of one private-message dialog into rows showing name, time and HTML-rendered
 * content. Edit and delete buttons appear only on rows whose my flag is the string "true". Their
 * clicks go to the ChatManager with the message id and the row's current adapter position. The
 * list is held by reference, so changes the owner makes show after it calls a notify method.
 */
package link.admin_side.communicate.private_msg.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import link.babysdays.R;

/**
 * The messages of one dialog; the user's own messages can be edited and deleted through the
 * ChatManager.
 */
public class PrivateMsgMessagesAdapter extends RecyclerView.Adapter<PrivateMsgMessagesAdapter.MessageHolder> {

    /**
     * The screen that edits and deletes messages.
     */
    public interface ChatManager {
        /**
         * position is the adapter position at click time, used to remove the row afterwards.
         */
        void deleteMsg(String id, int position);

        void editMsg(String content, String id, int position);
    }

    private final Context context;
    private final List<PrivateMsgViewModels.PrivateMsgViewModel> messages;
    private final ChatManager chatManager;

    public PrivateMsgMessagesAdapter(Context context, List<PrivateMsgViewModels.PrivateMsgViewModel> messages, ChatManager chatManager) {
        this.context = context;
        this.messages = messages;
        this.chatManager = chatManager;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.layout_private_msg_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        PrivateMsgViewModels.PrivateMsgViewModel message = messages.get(position);
        // A missing name part becomes an empty string, so when both parts are missing the name is
        // a single space.
        holder.txtName.setText((message.getFirst_name() == null ? "" : message.getFirst_name()) + " "
                + (message.getLast_name() == null ? "" : message.getLast_name()));
        holder.txtDate.setText(message.getDatetime());
        holder.txtContent.setText(message.getContent() == null ? "" : Html.fromHtml(message.getContent()));

        // A null or any other value hides both buttons. They are set on every bind because holders
        // are reused.
        boolean isMine = "true".equals(message.getMy());
        holder.btnEdit.setVisibility(isMine ? View.VISIBLE : View.GONE);
        holder.btnRemove.setVisibility(isMine ? View.VISIBLE : View.GONE);
        // The position is read when clicked, not when bound, so rows shifted by an insert at the
        // top still report the right index.
        holder.btnEdit.setOnClickListener(v -> chatManager.editMsg(message.getContent(), message.getId(), holder.getAdapterPosition()));
        holder.btnRemove.setOnClickListener(v -> chatManager.deleteMsg(message.getId(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtDate;
        TextView txtContent;
        Button btnEdit;
        Button btnRemove;

        MessageHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtMsgName);
            txtDate = itemView.findViewById(R.id.txtMsgDate);
            txtContent = itemView.findViewById(R.id.txtMsgContent);
            btnEdit = itemView.findViewById(R.id.btnMsgEdit);
            btnRemove = itemView.findViewById(R.id.btnMsgRemove);
        }
    }
}
