/*
 * Drives udview widgets without layouts: VoiceView's recorder and play AsyncTasks,
 * FlowRadioGroup's wrapping of its children, and LoadingDialog's progress bar. The tasks run while
 * the static isRecording and isPlaying flags allow, and each task field holds a fresh task once a
 * run ends. Because those flags are static and shared, each test sets them itself and waits on the
 * task fields to see a run finish.
 */
package com.evdazo.f3.android.util.udview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RadioButton;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.ec606823.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void recordTaskCyclesTheLevelAndRedrawsUntilStopped() {
		// Filled from whichever thread calls postInvalidate, the task's worker among them, while
		// the test thread reads it, hence a thread-safe list.
		final List<Integer> drawn = new CopyOnWriteArrayList<Integer>();
		// postInvalidate draws at once into a canvas that only records bitmap heights, so every
		// redraw can be checked.
		VoiceView view = new VoiceView(context, null) {
			@Override
			public void postInvalidate() {
				// onDraw paints the lit icon (60 rows), then the grey one over all but level - 1 rows of it
				onDraw(new Canvas() {
					@Override
					public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
						drawn.add(bitmap.getHeight());
					}
				});
				// Eight heights are four redraws of two bitmaps each; clearing the flag then ends
				// the recording loop.
				if (drawn.size() == 8)
					VoiceView.isRecording = false;
			}
		};
		AsyncTask<Void, Integer, Void> task = view.recorder;
		task.execute();
		// The field holds a new task only after this one has ended.
		assertTrue(TestSupport.waitFor(() -> view.recorder != task));
		// Grey heights 21, 51, 41 and 31 leave 39, 9, 19 and 29 lit rows, so the level went 40,
		// 10, 20, 30.
		assertEquals(Arrays.asList(60, 21, 60, 51, 60, 41, 60, 31), drawn);
	}

	@Test
	public void playTaskPlaysUntilTheFileEndsOrPlayingStops() throws Exception {
		// A named pipe for the PCM file, so that what the task left unread can be seen.
		File pipe = new File(context.getCacheDir(), "voice.pcm");
		pipe.delete();
		// mkfifo must be present on the host and exit with 0.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		VoiceView player = new VoiceView(context);
		player.audioFile = pipe;
		try (RandomAccessFile writer = new RandomAccessFile(pipe, "rw")) {
			writer.write(new byte[16000]);
			AsyncTask<Void, Integer, Void> first = player.play;
			first.execute();
			assertTrue(TestSupport.waitFor(() -> player.play != first));
			// The first run read all 16000 bytes, leaving nothing in the pipe.
			assertEquals(0, unread(pipe));

			writer.write(new byte[32768]);
			// Cleared before the run so the loop below sees the task set it true once playback
			// starts.
			VoiceView.isPlaying = false;
			AsyncTask<Void, Integer, Void> second = player.play;
			second.execute();
			while (!VoiceView.isPlaying)
				Thread.sleep(1);
			// Stopping playback straight away leaves part of the 32768 bytes unread.
			VoiceView.isPlaying = false;
			assertTrue(TestSupport.waitFor(() -> player.play != second));
			assertTrue(unread(pipe) > 0);
		}
	}

	/**
	 * A second reader's available() counts the bytes still buffered in the pipe.
	 */
	private static int unread(File pipe) throws IOException {
		try (FileInputStream in = new FileInputStream(pipe)) {
			return in.available();
		}
	}

	@Test
	public void flowRadioGroupWrapsItsButtonsAtItsWidth() {
		FlowRadioGroup group = new FlowRadioGroup(context);
		for (String text : new String[] { "红色", "蓝色", "白色" }) {
			RadioButton button = new RadioButton(context);
			button.setText(text);
			group.addView(button);
		}
		// room for two buttons and the 10 dp gap, not for three and two gaps
		group.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Widths come from the measure at 1000. With 100 px buttons this gives 315: two buttons
		// and one gap take 210, three buttons and two gaps take 320, so the third wraps.
		int width = 3 * group.getChildAt(0).getMeasuredWidth() + 15;
		group.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		group.layout(0, 0, width, group.getMeasuredHeight());
		View a = group.getChildAt(0), b = group.getChildAt(1), c = group.getChildAt(2);
		assertEquals(a.getRight() + 10, b.getLeft());
		assertEquals(a.getTop(), b.getTop());
		assertEquals(0, c.getLeft());
		assertEquals(a.getBottom() + 10, c.getTop());
		// Two rows, each a button height plus the 10 gap, give 2 × (h + 10).
		assertEquals(2 * (a.getHeight() + 10), group.getMeasuredHeight());
	}

	@Test
	public void loadingDialogShowsItsBarWhileShown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog(activity, R.style.LoadingDialog);
		dialog.show();
		View bar = dialog.findViewById(R.id.loading_pb);
		assertEquals(View.VISIBLE, bar.getVisibility());
		dialog.dismiss();
		// Runs pending main-looper work so the dismissal has taken effect before visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, bar.getVisibility());
	}
}
