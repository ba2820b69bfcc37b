package com.belvira.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.LinearLayout;

import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.nfc.ReadShengchanXinxiActivity;
import com.belvira.nfc.ReadTextActivity;
import com.belvira.view.saomiao.MscannnerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

/** Device codes read by the camera (QR) and from NFC tags. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeReadTest {

    /** The scanner decodes a camera frame holding a QR code and hands the text back as "code". */
    @Test
    public void scannerReturnsDecodedCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Shezhi_SaoMiaos_Activiyt scanner = Robolectric.buildActivity(Shezhi_SaoMiaos_Activiyt.class,
                new Intent().putExtra("type", 7)).setup().get();
        TestSupport.save(scanner, "qr-scanner");
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        MscannnerView view = (MscannnerView) scanner.findViewById(R.id.scanner_view);
        view.onPreviewFrame(frame("0101-00ABCDEF", 320, 240), camera);
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            TestSupport.idle(30);
        }
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("0101-00ABCDEF", shadowOf(scanner).getResultIntent().getStringExtra("code"));
        assertEquals(7, shadowOf(scanner).getResultIntent().getIntExtra("type", 0));
    }

    /** A tag whose text is "area-device code" is handed back cleaned up; a tag of another form is not. */
    @Test
    public void nfcReaderReturnsQualifiedTagCode() throws Exception {
        ActivityController<ReadTextActivity> c = Robolectric.buildActivity(ReadTextActivity.class).setup();
        c.newIntent(tag("hello"));
        assertFalse(c.get().isFinishing());
        c.newIntent(tag(" zh0101-00abcdef "));
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("0101-00ABCDEF", shadowOf(c.get()).getResultIntent().getStringExtra("code"));
    }

    /** A production tag adds a card with the device's address, type and the production data it carries. */
    @Test
    public void productionTagShowsItsData() throws Exception {
        ActivityController<ReadShengchanXinxiActivity> c =
                Robolectric.buildActivity(ReadShengchanXinxiActivity.class).setup();
        // batch 123456, date 20240115, number 0042, strength 55, battery 3000 mV, version 1.2.3.4
        c.newIntent(tag("0101-00ABCDEF-12345600202401150042000055000000300000001F2F3F4"));
        LinearLayout cards = (LinearLayout) c.get().findViewById(R.id.Add_LL);
        assertEquals(1, cards.getChildCount());
        View root = c.get().getWindow().getDecorView();
        TestSupport.save(c.get(), "nfc-production");
        assertNotNull(TestSupport.findText(root, "00ABCDEF"));
        assertNotNull(TestSupport.findText(root, "SCRW 123456"));
        assertNotNull(TestSupport.findText(root, "2024-01-15"));
        assertNotNull(TestSupport.findText(root, "V1.2.3.4"));
    }

    /** The intent a tag with one text record (raw text, as the production tool writes it) brings. */
    private static Intent tag(String text) {
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
                text.getBytes(StandardCharsets.UTF_8));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(record)});
    }

    /** A camera preview frame (NV21: luminance plane, then chroma) showing {@code text} as a QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int left = (width - 200) / 2, top = (height - 200) / 2;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        return frame;
    }
}
