/*
 * Drives the editor screen through its add-text flow with real native graphics. The add button
 * starts the text screen for a result. The test fills that screen and replays its result into the
 * editor, then inspects the text boxes placed in the editor's layer. The tests cover colour and
 * font, tap selection, dragging, deletion, double-tap editing and resizing by the corner icon.
 */
package com.obrania.devmoriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrania.devmoriapps.editor.AddTextActivity;
import com.obrania.devmoriapps.editor.MainFlowerEdt;
import com.obrania.devmoriapps.editor.Utils;
import com.obrania.devmoriapps.stickertext.DragTextView;
import com.obrania.devmoriapps.tech.crop.view.Utility_ex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Native graphics give real bitmaps, fonts and text measurement, which the size, position and
 * line-count assertions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    /**
     * A new editor activity is built for each test in setUp.
     */
    MainFlowerEdt editor;

    @Before
    public void setUp() {
        // The static bitmap is set before the editor is built, so it is already in place when the
        // activity is created.
        Utility_ex.bits = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(MainFlowerEdt.class).setup().get();
        // Lets work posted during setup, such as layout passes, run before a test starts.
        TestMedia.idle();
    }

    /**
     * Types the text in the text screen, picks a colour swatch and a font, and hands the result to
     * the editor.
     */
    private void typeText(ShadowActivity.IntentForResult request, String text, int swatch, int font) {
        // The text screen is built with the editor's own request intent, so extras such as the
        // current text reach it.
        AddTextActivity screen = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        ((EditText) screen.findViewById(R.id.edtText)).setText(text);
        ((LinearLayout) screen.findViewById(R.id.colorRow)).getChildAt(swatch).performClick();
        ((Spinner) screen.findViewById(R.id.fontSpinner)).setSelection(font);
        screen.findViewById(R.id.btnDone).performClick();
        // Done must finish with RESULT_OK, or the editor's result handling would not be exercised.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is replayed with the original request code and null data, so the editor
        // receives no result intent here.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestMedia.idle();
    }

    private DragTextView addText(String text) {
        editor.findViewById(R.id.btnAddText).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The request code decides which result branch in the editor handles the text; adding new
        // text uses RESULT_FROM_ADDTEXT.
        assertEquals(MainFlowerEdt.RESULT_FROM_ADDTEXT, request.requestCode);
        // Swatch 2 and font 1, which the first test expects to give red and font/style1.ttf.
        typeText(request, text, 2, 1);
        ArrayList<DragTextView> boxes = boxes();
        // The new box is taken as the last one found, so addText assumes new boxes are appended
        // after existing ones.
        return boxes.get(boxes.size() - 1);
    }

    private ArrayList<DragTextView> boxes() {
        ArrayList<DragTextView> boxes = new ArrayList<>();
        ViewGroup layer = (ViewGroup) editor.findViewById(R.id.fl_Editor);
        for (int i = 0; i < layer.getChildCount(); i++) {
            // Boxes sit one level down: a layer child that is a ViewGroup but not a DragTextView
            // is treated as a text layer, and each of its children is cast to a box; any other
            // child is skipped.
            if (layer.getChildAt(i) instanceof ViewGroup && !(layer.getChildAt(i) instanceof DragTextView)) {
                ViewGroup textLayer = (ViewGroup) layer.getChildAt(i);
                for (int j = 0; j < textLayer.getChildCount(); j++) {
                    boxes.add((DragTextView) textLayer.getChildAt(j));
                }
            }
        }
        return boxes;
    }

    private TextView textOf(DragTextView box) {
        // The text view is the first child of the box's first child, which is the frame.
        return (TextView) ((ViewGroup) box.getChildAt(0)).getChildAt(0);
    }

    private void tap(View view, long time) {
        // Presses at (5, 5), a point inside the view, and lifts 20 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void typedTextAppearsInTheChosenColourAndFont() {
        DragTextView box = addText("Hello");

        assertEquals("Hello", box.getTextString());
        assertEquals(Color.RED, textOf(box).getCurrentTextColor());
        assertEquals("font/style1.ttf", Utils.fontname);
        // A typeface other than the default shows that the chosen font file was applied.
        assertTrue(textOf(box).getTypeface() != Typeface.DEFAULT);

        // The box wraps its text, on one line, with the resize icon on the frame's corner.
        View frame = box.getChildAt(0);
        View resize = box.getChildAt(3);
        // The box is narrower than its parent, so it wraps the text instead of filling the layer.
        assertTrue(box.getWidth() < ((View) box.getParent()).getWidth());
        // Half the icon's width and height are added to its left and top edges, so these checks
        // place the icon's centre on the frame's bottom-right corner.
        assertEquals(frame.getRight(), resize.getLeft() + resize.getWidth() / 2);
        assertEquals(frame.getBottom(), resize.getTop() + resize.getHeight() / 2);
        // Lets the pending layout finish before the line count is read.
        TestMedia.idle();
        assertEquals(1, textOf(box).getLineCount());
    }

    @Test
    public void tapSelectsMovesAndDeleteRemoves() {
        DragTextView first = addText("One");
        DragTextView second = addText("Two");

        tap(textOf(first), SystemClock.uptimeMillis());
        assertNotNull(first.getChildAt(0).getBackground());
        assertNull(second.getChildAt(0).getBackground());
        // Child 1 is the icon a later tap uses to delete the box; it stays hidden on the box that
        // is not selected.
        assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());

        float x = first.getX();
        TestMedia.drag(textOf(first), 5, 5, 65, 5);
        // A 60-pixel drag to the right must move the box by exactly 60 pixels.
        assertEquals(x + 60, first.getX(), 0.01);

        // The tap comes 1000 ms later, so it is not read as a second tap of the earlier selection
        // tap.
        tap(first.getChildAt(1), SystemClock.uptimeMillis() + 1000);
        assertEquals(1, boxes().size());
        assertEquals("Two", boxes().get(0).getTextString());
    }

    @Test
    public void doubleTapEditsTheText() {
        DragTextView box = addText("Hello");
        long t = SystemClock.uptimeMillis();
        tap(textOf(box), t);
        // Two taps 100 ms apart on the same text count as a double tap, which opens the text
        // screen to edit it.
        tap(textOf(box), t + 100);

        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MainFlowerEdt.Result_from_edittxt, request.requestCode);
        assertEquals("Hello", request.intent.getStringExtra("text"));
        // Swatch 5 with font 0; the checks below expect blue.
        typeText(request, "Bye", 5, 0);

        // The same box object now shows the new text, so editing updates the box in place.
        assertEquals("Bye", box.getTextString());
        assertEquals(Color.BLUE, textOf(box).getCurrentTextColor());
    }

    @Test
    public void resizeIconEnlargesTheBoxAndItsText() {
        DragTextView box = addText("Hello");
        int width = textOf(box).getWidth();
        float size = box.getTextSize();

        // Drags the resize icon 80 pixels down and right, away from the box.
        TestMedia.drag(box.getChildAt(3), 0, 0, 80, 80);
        // The box lays out again before its new sizes are measured.
        TestMedia.idle();

        assertTrue(textOf(box).getWidth() > width);
        assertTrue(box.getTextSize() > size);
    }
}
