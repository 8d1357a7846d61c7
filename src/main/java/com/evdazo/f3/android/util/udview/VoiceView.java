/*
 * Shows a voice-level indicator and can play a file back as raw 16 kHz mono 16-bit PCM. onDraw
 * paints a highlighted icon and then, on top of it, a copy of the normal icon cropped from the
 * top. RecordTask runs in the background, changes the crop height at random intervals and redraws
 * the view from off the UI thread. PlayTask streams audioFile into an AudioTrack. Both loops run
 * until the shared static flags are set to false.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec606823.android.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class VoiceView extends View {
	/**
	 * Static, so they are shared by every VoiceView; each task sets its flag to true when it
	 * starts and loops until some caller clears it.
	 */
	public static boolean isRecording=true,isPlaying=true;
	public File audioFile; 
	private String path;
	
	/**
	 * An AsyncTask can execute only once, so each task puts a fresh instance into its field when
	 * its loop ends without an exception.
	 */
	public PlayTask play ; 
	public RecordTask recorder ;
	
	private Bitmap  mCoverBitmap , mHighlightBitmap;
	private Paint   mBitmapPaint;
	Bitmap   mHighlightIcon = null;
	Bitmap   mCurPageBackBitmap = null;
	Bitmap   mNormalIcon = null;
	public int mWidth = 100, mHeight = 100;
	private File fpath;
	private int frequence = 16000; 
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Pixel offset that sets how much of the normal icon covers the highlight; it starts at 30.
	 */
	private int value = 30 ;

	/**
	 * Any message hides the view; nothing in this class sends one.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			setVisibility(VoiceView.GONE);
		};
	};
	public VoiceView( Context context) {
		super(context);
		play = new PlayTask();
	}

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		try {
			path =  Constants.NEW_VOICE;
			fpath = new File(path);
			if (!fpath.exists())
				fpath.mkdir();
			// If creating the directory or temp file throws, the exception is logged and audioFile
			// stays null, so PlayTask would fail when it opens the file.
			audioFile = File.createTempFile("voice", ".mp3", fpath);
		} catch (IOException e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
		recorder = new RecordTask();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mHighlightIcon = BitmapFactory.decodeResource(this.getResources(),R.drawable.framework_voice_tips_icon_hl);
		mNormalIcon = BitmapFactory.decodeResource(this.getResources(),R.drawable.framework_voice_tips_icon_nor);
		// The first cover is the top 30 rows of the normal icon, cut to the highlight icon's width
		// so the two layers line up.
		mCoverBitmap = Bitmap.createBitmap(mNormalIcon, 0, 0,mHighlightIcon.getWidth(), value);
		mHighlightBitmap = Bitmap.createBitmap(mHighlightIcon, 0, 0,mHighlightIcon.getWidth(), mHighlightIcon.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: the cover is drawn second so it hides the top of the highlight, leaving
		// only the rows below it highlighted.
		canvas.drawBitmap(mHighlightBitmap, 0, 0, mBitmapPaint);
		canvas.drawBitmap(mCoverBitmap, 0, 0, mBitmapPaint);
	}

	public class RecordTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... voids) {
			isRecording = true ;
			Random random=new Random();
			try {
				while (isRecording) {
					// Starting from 30, value cycles 40, 0→10, 20, 30, so it only ever holds 10,
					// 20, 30 or 40.
					value = (value + 10) % 50;
					if (value <= 0) {
						value = 10;
					}
					// The cover height is the icon height minus value plus 1, so a larger value
					// leaves more highlighted rows showing; for a 60-pixel icon and value 40, the
					// cover is 21 rows.
					mCoverBitmap = Bitmap.createBitmap(mNormalIcon, 0, 0,mHighlightIcon.getWidth(),mHighlightIcon.getHeight() - value+1);
					if (null == mHighlightBitmap) {
						mHighlightBitmap = Bitmap.createBitmap(mHighlightIcon, 0,0,mHighlightIcon.getWidth(),mHighlightIcon.getHeight());
					}
					// postInvalidate is used because this runs on the background thread, where
					// invalidate would not be allowed.
					postInvalidate();
					// The random pause of 0–999 ms makes the level appear to flicker unevenly.
					Thread.sleep(random.nextInt(1000));
				}
				recorder=new RecordTask();
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			return null;
		}
		 
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

	class PlayTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... voids) {
			isPlaying = true;
			int bufferSize = AudioTrack.getMinBufferSize(frequence,channelConfig, audioEncoding);
			// The buffer holds half of the minimum buffer's bytes; for example, a 1280-byte
			// minimum gives 320 shorts, or 640 bytes.
			short[] buffer = new short[bufferSize / 4]; 
			try {
				DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(audioFile)));
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,frequence, channelConfig, audioEncoding,bufferSize, AudioTrack.MODE_STREAM);
				track.play();
				// Playback stops when the file has no bytes left or when isPlaying is cleared
				// between chunks.
				while (isPlaying && dis.available() > 0) {
					int i = 0;
					while (dis.available() > 0 && i < buffer.length) {
						buffer[i] = dis.readShort();
						i++;
					}
					track.write(buffer, 0, buffer.length);
				} 
				track.stop();
				dis.close();
				play=new PlayTask();
			
			} catch (Exception e) {}
			return null; 
		} 

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
