package com.belnorex.hare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.fragment.MessageFragment;
import com.belnorex.stub.Chat;
import com.belnorex.stub.StubServer;

import org.junit.Test;

public class ChatTest extends AppTest {

    private StubServer.User peer(String nick, int gender) {
        StubServer.User u = server.newUser();
        u.nick = nick;
        u.genderValue = gender;
        return u;
    }

    private View chatTab() throws Exception {
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.tab_chat).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no chat tab");
    }

    @Test
    public void conversationList() throws Exception {
        StubServer.User me = storedUser();
        StubServer.User red = peer("小红", 2);
        Chat.get().relate(red.userId, me.userId, Chat.TEMPORARY, System.currentTimeMillis() + 30 * 60000L);
        launch();
        View tab = chatTab();
        RecyclerView list = tab.findViewById(R.id.recyclerview_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("小红", ((TextView) row.findViewById(R.id.text_user_nick)).getText().toString());
        assertEquals("新匹配的朋友", ((TextView) row.findViewById(R.id.text_content)).getText().toString());
    }
}
