/*
 * Opens WithdrawActivity with a lake id and a drawable balance passed as String extras, then fills
 * in name, account and amount. An amount above the balance is refused with a toast naming the
 * limit. An amount within it is sent to the server, recorded under lake.withdrawals and confirmed
 * in a dialog whose yes button closes the screen.
 */
package com.elretec.cn.activity.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older withdrawal screen (job 36), started with the extras its code reads. */
public class WithdrawJobsTest extends ServerTest {
    @Test
    public void withdrawsUpToWhatCanBeDrawn() {
        Bundle extras = new Bundle();
        extras.putString("lakeid", "101");
        // The balance the screen shows and compares amounts against, kept as text with two
        // decimals.
        extras.putString("conbemoney", "38.50");
        Activity a = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtras(extras)).setup().get();
        awaitText(a, "38.50");
        ((EditText) a.findViewById(R.id.person_centerName)).setText("王小明");
        ((EditText) a.findViewById(R.id.zfb_username)).setText("wang@example.com");
        ((EditText) a.findViewById(R.id.cun_money)).setText("40");
        a.findViewById(R.id.withdraw_commit).performClick();
        // 40 is above 38.50, so the toast joins the money_max text with "38.50元" and nothing
        // reaches the server.
        assertEquals(a.getString(R.string.money_max) + "38.50元", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.cun_money)).setText("20.5");
        a.findViewById(R.id.withdraw_commit).performClick();
        // The request is asynchronous, so the test waits for a dialog that holds the yes button
        // rather than any dialog.
        idleUntil("done", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dis_yes_btn) != null);
        // The refused 40 was never sent, so the first recorded withdrawal is this one.
        JsonObject w = server.data().getAsJsonObject("lake").getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        // The amount is stored as typed, "20.5", not reformatted to two decimals.
        assertEquals("20.5", w.get("amount").getAsString());
        assertEquals("wang@example.com", w.get("account").getAsString());
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.dis_yes_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
