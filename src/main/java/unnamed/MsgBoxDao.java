package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.core.lib.db.MsgBox;

@Dao
public interface MsgBoxDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(MsgBox box);

    /** Sets whether the chat is between friends and adds `unread` to its unread count. */
    @Query("UPDATE msg_box SET isFriends = :isFriends, unread = unread + :unread WHERE userId = :userId")
    void update(long userId, boolean isFriends, int unread);

    @Query("UPDATE msg_box SET unread = 0 WHERE userId = :userId")
    void markRead(long userId);
}
