/*
 * Tests the address screens in Robolectric against the test server, reading
 * server.data().addresses after each action. manager() opens AddressMangerActivity and waits for
 * the seeded address, while confirm() presses 确定 in the latest dialog. The tests add an address
 * through the region picker, move the default, delete, pick an address for an order, and edit a
 * phone number. Each edit goes through the EditOrAddAddressActivite screen that the list started,
 * which is built from that Intent. Before each test, freshCache runs CacheUtils.get, so the region
 * data cached by one test is not carried into the next.
 */
package com.elretec.cn.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.customviews.whee.WheelView;
import com.elretec.cn.entity.address.UserAddressListEntity;
import com.elretec.cn.utils.CacheUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 27, addresses: list, add with the region picker, set default, delete, pick one for an order. */
public class AddressJobsTest extends ServerTest {

    @Before
    public void freshCache() {
        CacheUtils.get(RuntimeEnvironment.getApplication()); // this test's cache folder, not the last one's
    }

    /** Confirms the NormalDialog on screen. */
    static void confirm() {
        // findAny searches the dialog's whole view tree for the text, so confirm works whichever
        // dialog is the latest.
        findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    private static JsonArray addresses() {
        return server.data().getAsJsonArray("addresses");
    }

    private static JsonObject address(int i) {
        return addresses().get(i).getAsJsonObject();
    }

    /**
     * Waiting for the seeded consignee means the list reply has arrived before the caller touches
     * any row.
     */
    private static Activity manager(Intent intent) {
        Activity a = Robolectric.buildActivity(AddressMangerActivity.class, intent).setup().get();
        awaitText(a, "小王");
        return a;
    }

    @Test
    public void addWithRegionPickerSetDefaultAndDelete() {
        logIn();
        Activity list = manager(new Intent(RuntimeEnvironment.getApplication(), AddressMangerActivity.class));
        list.findViewById(R.id.address_manger_add_address_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals("new", add.getStringExtra("editOrNew"));

        Activity edit = Robolectric.buildActivity(EditOrAddAddressActivite.class, add).setup().get();
        // The region picker needs the area data in the cache, so the test waits for it before
        // opening the picker.
        idleUntil("regions", () -> CacheUtils.getAsObject("address_area_data") != null);
        ((EditText) edit.findViewById(R.id.edit_address_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.edit_address_phone_number)).setText("13900139000");
        EditText details = edit.findViewById(R.id.edit_address_details);
        details.setText("科技园 1 号");
        edit.findViewById(R.id.edit_address_region).performClick();
        // The picker is a PopupWindow, not a view of the activity, so it is found through the
        // application shadow.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = picker.getContentView();
        ((WheelView) wheels.findViewById(R.id.wheel_county)).setCurrentItem(1); // 广东省
        ((WheelView) wheels.findViewById(R.id.wheel_city)).setCurrentItem(1); // 深圳市
        // Pressing OK writes the three chosen levels into the region field, joined by spaces.
        wheels.findViewById(R.id.button_ok).performClick();
        assertEquals("广东省 深圳市 南山区", ((TextView) edit.findViewById(R.id.edit_address_region)).getText().toString());
        shadowOf(edit).setCurrentFocus(details); // the field last typed in
        edit.findViewById(R.id.edit_address_confirm_btn).performClick();
        // The screen finishes only after the server has accepted the save, so polling isFinishing
        // waits for that reply.
        idleUntil("address saved", edit::isFinishing);
        JsonObject added = address(1);
        assertEquals("李四", added.get("consignee").getAsString());
        // The stored region_id is the id of the district picked, and a new address starts as
        // non-default.
        assertEquals("440305", added.get("region_id").getAsString());
        assertEquals("0", added.get("default_type").getAsString());

        // the list again: the new address made the default, the old one deleted
        list = manager(new Intent(RuntimeEnvironment.getApplication(), AddressMangerActivity.class));
        awaitText(list, "广东省 深圳市 南山区 科技园 1 号");
        ListView rows = list.findViewById(R.id.address_manger_list);
        // Row 1 is the new address, listed after the seeded one. Setting it as default asks for
        // confirmation first.
        rows.getChildAt(1).findViewById(R.id.address_list_item_setting_default_btn).performClick();
        confirm();
        idleUntil("default moved", () -> "1".equals(address(1).get("default_type").getAsString()));
        // Only one address keeps default_type "1", so the old default falls back to "0".
        assertEquals("0", address(0).get("default_type").getAsString());

        rows = list.findViewById(R.id.address_manger_list);
        // Row 0 is the old address, no longer the default, so deleting it leaves only the new one.
        rows.getChildAt(0).findViewById(R.id.address_list_item_del_btn).performClick();
        confirm();
        idleUntil("deleted", () -> addresses().size() == 1);
        assertEquals("李四", address(0).get("consignee").getAsString());
    }

    @Test
    public void pickAnAddressForAnOrder() {
        logIn();
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddressMangerActivity.class)
                .putExtra("selectAddress", true);
        Activity list = manager(pick);
        ListView rows = list.findViewById(R.id.address_manger_list);
        // The row click is the selection step here, because the screen was opened with
        // selectAddress.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        confirm();
        // A picked address comes back with result code 200 and the whole entity under addressData.
        assertEquals(200, shadowOf(list).getResultCode());
        UserAddressListEntity chosen = (UserAddressListEntity) shadowOf(list).getResultIntent()
                .getSerializableExtra("addressData");
        assertNotNull(chosen);
        assertEquals(1, chosen.getAddr_id());
        assertEquals("北京市 北京市 朝阳区", chosen.getRegion_name());
    }

    @Test
    public void editThePhoneNumber() {
        logIn();
        Activity list = manager(new Intent(RuntimeEnvironment.getApplication(), AddressMangerActivity.class));
        editPhone(list, 0);
        awaitText(manager(new Intent(RuntimeEnvironment.getApplication(), AddressMangerActivity.class)), "13600001111");
    }

    @Test
    public void editingAnotherAddressKeepsTheDefault() {
        logIn();
        // deepCopy keeps the new address from sharing the seeded JsonObject, so changing its
        // fields leaves the first address alone.
        JsonObject second = address(0).deepCopy();
        second.addProperty("addr_id", 2);
        second.addProperty("consignee", "小李");
        second.addProperty("default_type", "0");
        addresses().add(second);
        Activity list = manager(new Intent(RuntimeEnvironment.getApplication(), AddressMangerActivity.class));
        awaitText(list, "小李");
        editPhone(list, 1);
        assertEquals("13600001111", address(1).get("phone_mob").getAsString());
        // Saving a non-default address must not move the default away from address 0.
        assertEquals("1", address(0).get("default_type").getAsString());
        assertEquals("0", address(1).get("default_type").getAsString());
    }

    @Test
    public void aCancelledDefaultLeavesTheNextRowItsOwnDialog() {
        logIn();
        // Two more non-default copies, ids 2 and 3, give three rows, so one cancelled dialog can
        // be followed by another row's.
        for (int id = 2; id <= 3; id++) {
            JsonObject other = address(0).deepCopy();
            other.addProperty("addr_id", id);
            other.addProperty("consignee", "小李" + id);
            other.addProperty("default_type", "0");
            addresses().add(other);
        }
        Activity list = manager(new Intent(RuntimeEnvironment.getApplication(), AddressMangerActivity.class));
        awaitText(list, "小李3");
        ListView rows = list.findViewById(R.id.address_manger_list);
        rows.getChildAt(1).findViewById(R.id.address_list_item_setting_default_btn).performClick();
        // Cancelling the first dialog must not leave its row attached to the next confirmation.
        findAny(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        rows.getChildAt(2).findViewById(R.id.address_list_item_setting_default_btn).performClick();
        confirm();
        // Only row 2's address becomes the default; row 1, whose dialog was cancelled, stays "0".
        idleUntil("default moved", () -> "1".equals(address(2).get("default_type").getAsString()));
        assertEquals("0", address(1).get("default_type").getAsString());
    }

    /** Edits the phone number of the address in this row of the list to 13600001111 and saves it. */
    private void editPhone(Activity list, int row) {
        ((ListView) list.findViewById(R.id.address_manger_list)).getChildAt(row).findViewById(R.id.address_list_item_edit_btn).performClick();
        // The edit screen is built from the Intent that the row's edit button started, so it opens
        // with that address's data.
        Activity edit = Robolectric.buildActivity(EditOrAddAddressActivite.class, shadowOf(list).getNextStartedActivity()).setup().get();
        EditText phone = edit.findViewById(R.id.edit_address_phone_number);
        phone.setText("13600001111");
        shadowOf(edit).setCurrentFocus(phone);
        edit.findViewById(R.id.edit_address_confirm_btn).performClick();
        // As with adding, the screen finishes only once the server has saved, so the caller can
        // read the stored value right after.
        idleUntil("address saved", edit::isFinishing);
    }
}
