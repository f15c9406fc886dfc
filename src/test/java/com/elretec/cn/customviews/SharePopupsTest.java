/*
 * Opens the lake centre as a lake member, then opens either the invitation sheet or a goods share
 * card and reads the showing popup from the application shadow. qr reads the pixels of an
 * ImageView's bitmap and decodes them with ZXing, so the tests check the encoded text rather than
 * the image. The goods link carries the lake id set in centre as sharelkid and the user id as
 * lkuser_id. Copying it puts the same text on the clipboard and closes the card.
 */
package com.elretec.cn.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.elretec.cn.activity.lake.LakeCenterActivity;
import com.elretec.cn.activity.lake.PushGoodsActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Share popups (job 34): the invitation sheet with its QR code, the goods card with QR code and link. */
public class SharePopupsTest extends ServerTest {
    private static Activity centre() {
        // lake_id has to be set before logIn, so the centre loads as it does for a lake member.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("lake_id", 101);
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LakeCenterActivity.class)
                .putExtra("user_id", "1").putExtra("lakeId", "0");
        Activity c = Robolectric.buildActivity(LakeCenterActivity.class, intent).setup().get();
        awaitText(c, "小王");
        return c;
    }

    private static PopupWindow popup() {
        // The assertion fails early if the latest popup is one that has already closed.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p;
    }

    /** The text the QR code image holds. */
    private static String qr(View image) throws Exception {
        // Expects a BitmapDrawable in the ImageView; any other drawable makes the cast fail.
        Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels fills the array row by row with a stride of the width, the layout
        // RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the pixels into black and white; if no code is found, decode
        // throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void invitationSheetShowsTheInvitationAsAQrCode() throws Exception {
        Activity c = centre();
        c.findViewById(R.id.me_lake_invite).performClick();
        PopupWindow p = popup();
        View sheet = p.getContentView();
        sheet.findViewById(R.id.qr_share_btn).performClick();
        // The QR button reveals the panel that holds the code image.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.qr_share_down).getVisibility());
        // referid carries the lake id 101 given to the user in centre.
        assertEquals("http://lake.service.example/elretec-lake/appPages/share_h5.html?channelid=1&referid=101",
                qr(sheet.findViewById(R.id.qr_image)));
        sheet.findViewById(R.id.share_close_btn).performClick();
        assertTrue(!p.isShowing());
    }

    @Test
    public void goodsCardCarriesTheLakeLinkInItsQrCodeAndCopiesIt() throws Exception {
        Activity c = centre();
        c.findViewById(R.id.me_lake_pro).performClick();
        Intent intent = shadowOf(c).getNextStartedActivity();
        Activity goods = Robolectric.buildActivity(PushGoodsActivity.class, intent).setup().get();
        awaitText(goods, "双门冰箱 260L");
        RecyclerView list = goods.findViewById(R.id.push_goods_list);
        // Position 0 holds the first listed goods, the one whose name the test awaited.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_push_share_btn).performClick();
        PopupWindow card = popup();
        assertTrue(shows(card.getContentView(), "¥2999.00"));
        // id is the goods id, sharelkid the lake id and lkuser_id the logged-in user's id.
        String link = "http://www.shop.example/mobile/index.php?app=goods&id=1&sharelkid=101&lkuser_id=1";
        assertEquals(link, qr(card.getContentView().findViewById(R.id.iv_share_goods_qr)));
        card.getContentView().findViewById(R.id.ll_share_link).performClick();
        ClipboardManager cm = (ClipboardManager) goods.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, String.valueOf(cm.getText()));
        assertTrue(!card.isShowing());
    }
}
