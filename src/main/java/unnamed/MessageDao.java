package unnamed;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.core.lib.http.model.Message;

import java.util.List;

@Dao
public interface MessageDao {

    /**
     * Page `page` (from 1) of `size` messages of the chat with userId: page 1 holds the newest.
     * Each page is in the order stored, so the newest message comes last.
     */
    @Query("SELECT * FROM (SELECT * FROM message WHERE sendUserId = :userId OR recvUserId = :userId"
            + " ORDER BY id DESC LIMIT :size OFFSET (:page - 1) * :size) ORDER BY id")
    LiveData<List<Message>> getMessages(String userId, int page, int size);

    /** Marks what userId sent as read. */
    @Query("UPDATE message SET isRead = 1 WHERE sendUserId = :userId")
    void markRead(String userId);

    /** The new row's id, or -1 when the message is stored already. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(Message message);

    @Query("UPDATE message SET sendState = :sendState, resendMessageType = :resendMessageType, requestJson = :requestJson WHERE msgTag = :msgTag")
    int setSendState(String msgTag, int sendState, int resendMessageType, String requestJson);
}
