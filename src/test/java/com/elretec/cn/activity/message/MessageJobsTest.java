/*
 * Opens the message screens against the test server. My messages first shows a page of six rows;
 * scrolling the NestedScrollView to its bottom loads the next page, which brings the list to
 * eight. The message centre is started with an explicit intent and without a login, and its back
 * button finishes it.
 */
package com.elretec.cn.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 26, my messages paged; job 36 (part), the message centre. */
public class MessageJobsTest extends ServerTest {
    @Test
    public void myMessagesNewestFirstAndTheNextPageAtTheBottom() {
        logIn();
        Activity msgs = Robolectric.buildActivity(MineMsgActivity.class).setup().get();
        awaitText(msgs, "您的反馈已处理");
        awaitText(msgs, "订单号：201903010003");
        RecyclerView list = msgs.findViewById(R.id.lake_message_list);
        assertEquals(6, list.getAdapter().getItemCount());

        NestedScrollView scroll = msgs.findViewById(R.id.scroll);
        // Offset = content height − viewport height, which is the bottom edge; setup() has already
        // laid out the views, so both measured heights are set.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // The count check waits for the second page: six rows plus two more.
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 8);
        awaitText(msgs, "欢迎加入优品集市");
    }

    @Test
    public void theMessageCentreStartsOnItsOwn() {
        Activity centre = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        assertEquals("消息中心", ((TextView) centre.findViewById(R.id.title_name)).getText().toString());
        // The click on the order entry has no assertion of its own; after it, back must still
        // finish the centre.
        centre.findViewById(R.id.message_order).performClick();
        centre.findViewById(R.id.title_back_btn).performClick();
        assertTrue(centre.isFinishing());
    }
}
