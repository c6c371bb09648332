/*
 * Runs DecodeTask on its own thread against image files written to a temporary folder, while a
 * Handler on the main looper catches what the task posts. One picture is a QR code saved by
 * QrCodeUtils and must read back to the same text. The other is a plain white JPEG, which still
 * produces message 2 but carries no result object. Native graphics mode makes the bitmaps really
 * encode and decode.
 */
package com.zenvonex.teld.app.decode.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.utils.QrCodeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Album decoding on the scan screens: a picture is decoded off the main thread and the result comes
 * back as message 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Message decode(String path) throws InterruptedException {
        final Message[] received = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns, and its what and obj would not survive that.
                received[0] = Message.obtain(msg);
            }
        };
        DecodeTask task = new DecodeTask(handler, path);
        task.start();
        // Joining the thread, for up to 20 seconds, leaves its message queued on the paused main
        // looper, and idling that looper then runs handleMessage here on the test thread.
        task.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no message from the decode thread", received[0]);
        assertEquals(2, received[0].what);
        return received[0];
    }

    @Test
    public void readsBackTheQrCodeThatQrCodeUtilsSaves() throws Exception {
        String dir = folder.newFolder("qr").getAbsolutePath();
        String content = "PILE:0101@#$8866 充电桩";
        // saveQrCode writes a file named qrcode into dir, and that file is the path decoded next.
        assertTrue(QrCodeUtils.saveQrCode(content, 300, 300, null, dir));

        Message message = decode(dir + "/qrcode");

        assertEquals(content, ((DecodeResult) message.obj).getText());
    }

    @Test
    public void pictureWithoutCodeGivesNoResult() throws Exception {
        File file = new File(folder.getRoot(), "plain.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        assertNull(decode(file.getAbsolutePath()).obj);
    }
}
