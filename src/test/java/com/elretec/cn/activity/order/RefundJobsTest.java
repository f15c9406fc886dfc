/*
 * Drives the refund screens against the test server, using OrderJobsTest's helpers to open my
 * orders and start a refund from a paid order. Photos arrive in two ways. In the gallery case the
 * Gallery provider, registered under the media authority, answers the screen's lookup of a picked
 * content Uri with the path of a JPEG the test wrote. In the camera case the test writes the JPEG
 * itself where the camera intent's output Uri points. pick() finds the ListView of the latest
 * action sheet and clicks an entry by its text. The tests then check the server's refunds array,
 * the refund list and detail screens, and the refusal paths.
 */
package com.elretec.cn.activity.order;

import static com.elretec.cn.activity.order.OrderJobsTest.answer;
import static com.elretec.cn.activity.order.OrderJobsTest.awaitToast;
import static com.elretec.cn.activity.order.OrderJobsTest.click;
import static com.elretec.cn.activity.order.OrderJobsTest.myOrders;
import static com.elretec.cn.activity.order.OrderJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elretec.cn.R;
import com.elretec.cn.ServerTest;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: apply for a refund with reason, amount and photo; the refund list, its detail, cancel, apply again. */
public class RefundJobsTest extends ServerTest {

    /** The gallery: one picture, a small JPEG on disk. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so pickPhoto can set the file before Robolectric creates the provider instance.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row with a single DATA column, whatever the Uri, projection or selection, so
            // every lookup resolves to Gallery.picture.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picture.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a photo from the gallery for the screen whose photo sheet is open. */
    public static void pickPhoto(Activity a) throws Exception {
        // A fresh temp file on each call, holding a real 16×16 JPEG.
        Gallery.picture = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Granted before the gallery entry is picked, so the screen's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Precondition: the photo sheet is already open, since pick reads the latest dialog.
        pick("去相册选择");
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The ACTION_PICK request is answered with RESULT_OK and a content Uri that Gallery
        // serves.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    /** Picks the item of this text in the latest action sheet. */
    @SuppressWarnings("unchecked")
    public static void pick(String item) {
        // Throws a NullPointerException if no dialog has been shown or the dialog holds no
        // ListView.
        ListView list = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // getPosition returns -1 for text that is not in the adapter.
        int pos = ((ArrayAdapter<String>) list.getAdapter()).getPosition(item);
        list.performItemClick(null, pos, pos);
    }

    static ListView list(View v) {
        // The same depth-first search as SettingsJobsTest.find, for ListView only; it returns null
        // when the tree holds no ListView.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /**
     * Runs with native graphics, so the Bitmap that pickPhoto compresses becomes real image data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyWithReasonAmountAndPhotoThenCancelAndApplyAgain() throws Exception {
        logIn();
        AppCompatActivity orders = myOrders("to_be_delivered");
        // The predicate retries the click until tab 20 lists a 申请退款 button, that is, until the
        // orders have loaded.
        idleUntil("paid", () -> click(tab(orders, 20), "申请退款"));
        Intent apply = shadowOf(orders).getNextStartedActivity();
        AppCompatActivity refunds = Robolectric.buildActivity(RefundsActivity.class, apply).setup().get();
        awaitText(refunds, "¥2599.00");    // the whole order
        refunds.findViewById(R.id.refunds_submit_application).performClick();   // no reason chosen yet
        awaitToast("请选择退款原因");
        refunds.findViewById(R.id.refunds_reason_choice).performClick();
        pick("商品质量问题");
        ((EditText) refunds.findViewById(R.id.refund_instructions_edittext)).setText("门封条破损");
        refunds.findViewById(R.id.refunds_upload_certificate).performClick();
        // The upload click above opened the photo sheet that pickPhoto works on.
        pickPhoto(refunds);
        refunds.findViewById(R.id.refunds_submit_application).performClick();
        awaitToast("退款申请已提交");
        JsonObject refund = server.data().getAsJsonArray("refunds").get(0).getAsJsonObject();
        assertEquals("商品质量问题", refund.get("refund_reason").getAsString());
        assertEquals("2599.00", refund.get("refund_goods_fee").getAsString());
        // Only the upload prefix is fixed; the server chooses the rest of the path.
        assertTrue(refund.get("pic_url").getAsString().startsWith("http://cdn.shop.example/data/files/upload/"));

        // the refund list MeFragment opens, then the refund's detail
        AppCompatActivity list = Robolectric.buildActivity(RefundListActivity.class).setup().get();
        awaitText(list, "退款申请中");
        ((RecyclerView) list.findViewById(R.id.refund_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        AppCompatActivity detail = Robolectric.buildActivity(RefundsDetailActivity.class, open).setup().get();
        awaitText(detail, "退款状态：退款申请中");
        // On an open refund this button cancels it; on a closed one (at the second detail screen)
        // it applies again.
        detail.findViewById(R.id.refunds_submit_refund_btn).performClick();
        answer("确定");
        awaitToast("已取消退款");
        assertEquals("CLOSED", refund.get("status").getAsString());

        // A new detail screen from the same intent loads the refund again, now shown as 取消退款.
        detail = Robolectric.buildActivity(RefundsDetailActivity.class, open).setup().get();
        awaitText(detail, "退款状态：取消退款");
        detail.findViewById(R.id.refunds_submit_refund_btn).performClick();
        answer("确定");
        awaitToast("退款申请已提交");
        // Applying again adds a second refund rather than reopening the first.
        assertEquals(2, server.data().getAsJsonArray("refunds").size());
    }

    /** Fills the reason and the text of a refund screen opened for the order's whole amount. */
    private static AppCompatActivity refundScreen(Intent apply) {
        AppCompatActivity refunds = Robolectric.buildActivity(RefundsActivity.class, apply).setup().get();
        awaitText(refunds, "¥2599.00");
        refunds.findViewById(R.id.refunds_reason_choice).performClick();
        pick("商品质量问题");
        ((EditText) refunds.findViewById(R.id.refund_instructions_edittext)).setText("门封条破损");
        return refunds;
    }

    /** A photo taken with the camera, shown on the screen, goes with the refund. */
    @Test
    public void aPhotoTakenWithTheCameraGoesWithTheRefund() throws Exception {
        logIn();
        AppCompatActivity orders = myOrders("to_be_delivered");
        idleUntil("paid", () -> click(tab(orders, 20), "申请退款"));
        AppCompatActivity refunds = refundScreen(shadowOf(orders).getNextStartedActivity());
        // Granted before the sheet opens, so choosing 拍照 starts the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        refunds.findViewById(R.id.refunds_upload_certificate).performClick();
        pick("拍照");
        Intent camera = shadowOf(refunds).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The last segment of the output Uri names the file under LMZ on external storage; the
        // test writes the JPEG there itself.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream photo = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "LMZ/" + out.getLastPathSegment()))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The camera result carries no data; the screen reads the file named in the output Uri.
        shadowOf(refunds).receiveResult(camera, Activity.RESULT_OK, null);
        refunds.findViewById(R.id.refunds_submit_application).performClick();
        awaitToast("退款申请已提交");
        JsonObject refund = server.data().getAsJsonArray("refunds").get(0).getAsJsonObject();
        assertTrue(refund.get("pic_url").getAsString().startsWith("http://cdn.shop.example/data/files/upload/"));
    }

    /** A refund the server refuses (the order has one already) and a photo gone before sending each say so. */
    @Test
    public void aRefusedRefundAndAPhotoGoneSaySo() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone, a file gone decodes to no picture
        logIn();
        AppCompatActivity orders = myOrders("to_be_delivered");
        idleUntil("paid", () -> click(tab(orders, 20), "申请退款"));
        Intent apply = shadowOf(orders).getNextStartedActivity();
        // All three screens come from the same intent and ask for the whole 2599.00 before any
        // refund exists, so once the first is submitted nothing is left to refund for the second.
        AppCompatActivity first = refundScreen(apply);
        AppCompatActivity again = refundScreen(apply);
        AppCompatActivity photo = refundScreen(apply);
        first.findViewById(R.id.refunds_submit_application).performClick();
        awaitToast("退款申请已提交");
        again.findViewById(R.id.refunds_submit_application).performClick(); // nothing left to refund
        awaitToast("退款申请失败");
        // The screen sets 404 as its result code when the server refuses.
        assertEquals(404, shadowOf(again).getResultCode());

        photo.findViewById(R.id.refunds_upload_certificate).performClick();
        pickPhoto(photo);
        // Deleted after it was picked, so with invalid image data disallowed above, decoding fails
        // when the screen submits.
        Gallery.picture.delete();
        photo.findViewById(R.id.refunds_submit_application).performClick();
        awaitToast("图片处理失败");
    }
}
