/*
 * Previews media on a surface with an optional repeat count and background music, and starts the
 * ffmpeg jobs that save the result. onCreateDialog binds and themes the layout, then wires the
 * play button, the repeat and music rows, the preview touch area, the seek bar, the surface
 * callback and an FfmpegRunner that reports to a PlaybackHandler for this dialog. The timeline
 * spans the video played repeatCount + 1 times: seekTo maps a timeline position to a pass and an
 * offset inside it, while music is seeked to the whole position. Picked music is copied off the UI
 * thread, then either prepared directly or converted to mp3 first. The public fields hold the
 * state shared with the helper classes in this package.
 */
package app.video.trim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.audio.AudioPickerDialog;
import app.dialog.number.NumberPickerDialog;
import app.dialog.number.listener.NumberPickerListener;
import app.common.ui.dialog.ProgressDialog;
import app.callback.pick.AudioPickCallback;
import app.constants.AppKeys;
import app.ffmpeg.FfmpegRunner;
import app.file.FileUtils;
import app.helpers.StringHelper;
import app.model.media.AudioItem;
import app.util.AppUtils;
import app.video.binding.DialogGifToVideoBinding;

import com.drasazo.videosticker.R;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class GifToVideoDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Set from requireActivity in onCreateDialog; background work in this package uses it for
   * runOnUiThread and for resource paths.
   */
  public Activity activity;
  
  public Handler handler;
  
  /**
   * Runs ffmpeg argument arrays; it is created in onCreateDialog with a PlaybackHandler bound to
   * this dialog.
   */
  public FfmpegRunner ffmpegExecutor;
  
  public GestureDetector gestureDetector;
  
  /**
   * Tags the ffmpeg job started last and is set just before each runCommand: 2 converts picked
   * audio to mp3, 3 concatenates music, 4 builds the repeated video when there is music, and 6
   * builds the repeated video with no music.
   */
  public int operation;
  
  /**
   * repeatCount is the number of extra passes (0 to 200 from the picker). currentRepeat is the
   * zero-based pass that playback is in; seekTo sets it, and each restart from the start resets it
   * to 0.
   */
  public int repeatCount = 0, currentRepeat = 0;
  
  /**
   * An empty musicPath means no music is chosen; prepareMusic sets it and clears it to null on
   * failure. videoPath is read by AudioConcatTask to size the music loops.
   */
  public String musicPath = "", videoPath = "";

  public DialogGifToVideoBinding views;

  /**
   * musicPlayer stays null until music is prepared, and the code in this class tests it before
   * use. videoPlayer is not created in onCreateDialog, yet the play toggle, pausePlayback and
   * onPause dereference it directly, so they need it set first.
   */
  public MediaPlayer musicPlayer, videoPlayer;
  
  /**
   * Shared by the background jobs for progress and errors. It is built non-cancelable with a
   * percent display.
   */
  public ProgressDialog progressDialog;
  
  /**
   * Moves playback to a timeline position in milliseconds, where the seek bar's range covers every
   * pass. With repeats, the video seeks to the offset inside the matching pass; without repeats,
   * it seeks to the position itself.
   */
  public static void seekTo(GifToVideoDialog dialog, int position) {
    if (dialog.repeatCount != 0) {
      // The video plays repeatCount + 1 times; find the pass that contains the position
      int i = 0, j = 0;
      for (i = 0; i <= dialog.repeatCount; i++) {
        int k = j + dialog.videoPlayer.getDuration();
        j = k;
        // ">=" keeps a position on a pass boundary in the earlier pass. With a 4000 ms video, 8000
        // matches pass 1 and seeks to its end at 4000.
        if (k >= position) {
          dialog.currentRepeat = i;
          // j is rebuilt from zero as currentRepeat × duration, the start of the matched pass; the
          // loop variable i is reused for this, and each break below leaves the outer loop. A
          // position past the last pass matches nothing, and the video is not moved.
          j = 0;
          for (i = 0; i < dialog.currentRepeat; i++)
            j += dialog.videoPlayer.getDuration(); 
          // Worked example: duration 4000, repeatCount 2, position 9000. The passes end at 4000,
          // 8000 and 12000, so pass 2 matches, j becomes 8000 and the video seeks to 1000.
          i = position - j;
          // SEEK_CLOSEST, available from API 26, lands on the exact frame; older APIs only have
          // the plain seek.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.videoPlayer.seekTo(i, MediaPlayer.SEEK_CLOSEST);
            break;
          } 
          dialog.videoPlayer.seekTo(i);
          break;
        } 
      } 
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      dialog.videoPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
      if (dialog.musicPlayer != null)
        dialog.musicPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST); 
    } else {
      dialog.videoPlayer.seekTo(position);
      if (dialog.musicPlayer != null)
        dialog.musicPlayer.seekTo(position); 
    } 
    // In both branches the music ends up seeked to the full timeline position, not to the offset
    // inside a pass.
    if (dialog.musicPlayer != null)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        dialog.musicPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
      } else {
        dialog.musicPlayer.seekTo(position);
      }  
  }

  /**
   * Inflates the layout and looks up each required view by id, throwing NullPointerException
   * naming the first one missing. Once every lookup succeeds, it builds the binding, shows the
   * dialog, applies the theme and attaches all listeners before returning.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    activity = requireActivity();
    Dialog dialog = FileUtils.createDialog(activity);

    View view = dialog.getLayoutInflater().inflate(R.layout.dialog_gif_to_video, null, false);
    String missingId;
    // i holds the id being looked up. Each null lookup falls to its own else branch, which names
    // that view in missingId.
    int i = R.id.chr_current_time;

    Chronometer chrCurrentTime = view.findViewById(i);
    if (chrCurrentTime != null) {
      i = R.id.chr_total_time;
      Chronometer chrTotalTime = view.findViewById(i);
      if (chrTotalTime != null) {
        i = R.id.footer;
        LinearLayout footer = view.findViewById(i);
        if (footer != null) {
          i = R.id.header;
          View header = view.findViewById(i);
          if (header != null) {
            i = R.id.iv_music;
            ImageView ivMusic = view.findViewById(i);
            if (ivMusic != null) {
              i = R.id.iv_play;
              ImageView ivPlay = view.findViewById(i);
              if (ivPlay != null) {
                i = R.id.iv_repeat;
                ImageView ivRepeat = view.findViewById(i);
                if (ivRepeat != null) {
                  i = R.id.layout_ad;
                  FrameLayout layoutAd = view.findViewById(i);
                  if (layoutAd != null) {
                    i = R.id.layout_max;
                    RelativeLayout layoutMax = view.findViewById(i);
                    if (layoutMax != null) {
                      i = R.id.layout_media_controller;
                      RelativeLayout layoutMediaController = view.findViewById(i);
                      if (layoutMediaController != null) {
                        i = R.id.layout_music;
                        LinearLayout layoutMusic = view.findViewById(i);
                        if (layoutMusic != null) {
                          i = R.id.layout_parent;
                          RelativeLayout layoutParent = view.findViewById(i);
                          if (layoutParent != null) {
                            i = R.id.layout_repeat;
                            LinearLayout layoutRepeat = view.findViewById(i);
                            if (layoutRepeat != null) {
                              i = R.id.seek_bar;
                              SeekBar seekBar = view.findViewById(i);
                              if (seekBar != null) {
                                i = R.id.surface_view;
                                SurfaceView surfaceView = view.findViewById(i);
                                if (surfaceView != null) {
                                  i = R.id.tv_music;
                                  TextView tvMusic = view.findViewById(i);
                                  if (tvMusic != null) {
                                    i = R.id.tv_repeat;
                                    TextView tvRepeat = view.findViewById(i);
                                    if (tvRepeat != null) {
                                      // The binding is created only after every lookup has
                                      // succeeded; the inflated root is cast to RelativeLayout.
                                      views = new DialogGifToVideoBinding((RelativeLayout)view, chrCurrentTime, chrTotalTime, footer, header, ivMusic, ivPlay, ivRepeat, layoutAd, layoutMax, layoutMediaController, layoutMusic, layoutParent, layoutRepeat, seekBar, surfaceView, tvMusic, tvRepeat);
                                      dialog.setContentView(views.rootView);
                                      dialog.show();
                                      
                                      // The back icon dismisses through DismissClickListener, and
                                      // the done icon saves through ConfirmClickListener.
                                      AppUtils.setupToolbarBoth(activity, views.header, R.drawable.ic_back, new DismissClickListener(this),  R.drawable.ic_done, new ConfirmClickListener(this), getString(R.string.menu_2));
                                      AppUtils.setBackgroundTheme(activity, views.layoutParent);
                                      views.footer.setBackgroundResource(AppUtils.isLightTheme(activity) ? R.drawable.bg_footer : R.drawable.bg_footer_dark);
                                      AppUtils.tintIconGray(activity, views.ivPlay);
                                      AppUtils.tintIconForTheme(activity, views.ivPlay);
                                      
                                      // The seek bar's thumb, track and progress colours follow
                                      // the light or dark theme, as the footer background does
                                      // above.
                                      views.seekBar.getThumb().setColorFilter(activity.getColor(AppUtils.isLightTheme(activity) ? R.color.text : R.color.white), PorterDuff.Mode.SRC_IN);
                                      views.seekBar.getProgressDrawable().setTint(activity.getColor(AppUtils.isLightTheme(activity) ? R.color.border : R.color.border_dark));
                                      views.seekBar.setProgressTintList(ColorStateList.valueOf(activity.getColor(AppUtils.isLightTheme(activity) ? R.color.text : R.color.white)));
                                      
                                      AppUtils.setTextPrimary(activity, views.chrCurrentTime);
                                      AppUtils.setTextPrimary(activity, views.chrTotalTime);
                                      AppUtils.setIconTint(activity, views.ivRepeat);
                                      AppUtils.setIconTint(activity, views.ivMusic);
                                      AppUtils.setTextPrimary(activity, views.tvRepeat);
                                      AppUtils.setTextPrimary(activity, views.tvMusic);
                                      gestureDetector = new GestureDetector(activity, new SeekGestureListener(null));
                                      progressDialog = new ProgressDialog(this.activity);
                                      progressDialog.cancelable = false;
                                      progressDialog.showPercent = true;
                                      // Surface events and ffmpeg results are handed to
                                      // SurfaceCallback and PlaybackHandler, each given this
                                      // dialog.
                                      views.surfaceView.getHolder().addCallback(new SurfaceCallback(this));
                                      ffmpegExecutor = new FfmpegRunner(new PlaybackHandler(this));
                                      // This dialog's onClick serves the play button and both
                                      // option rows, and it branches on the view id.
                                      views.ivPlay.setOnClickListener(this);
                                      views.layoutRepeat.setOnClickListener(this);
                                      views.layoutMusic.setOnClickListener(this);
                                      views.layoutMax.setOnTouchListener(new PreviewTouchListener(this));
                                      views.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                                      return dialog;
                                    } 
                                    missingId = "tvRepeat";
                                  } else {
                                    missingId = "tvMusic";
                                  } 
                                } else {
                                  missingId = "surfaceView";
                                } 
                              } else {
                                missingId = "seekBar";
                              } 
                            } else {
                              missingId = "layoutRepeat";
                            } 
                          } else {
                            missingId = "layoutParent";
                          } 
                        } else {
                          missingId = "layoutMusic";
                        } 
                      } else {
                        missingId = "layoutMediaController";
                      } 
                    } else {
                      missingId = "layoutMax";
                    } 
                  } else {
                    missingId = "layoutAd";
                  } 
                } else {
                  missingId = "ivRepeat";
                } 
              } else {
                missingId = "ivPlay";
              } 
            } else {
              missingId = "ivMusic";
            } 
          } else {
            missingId = "header";
          } 
        } else {
          missingId = "footer";
        } 
      } else {
        missingId = "chrTotalTime";
      } 
    } else {
      missingId = "chrCurrentTime";
    } 
    // Reached only when a lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
  
  @Override
  @SuppressLint("NonConstantResourceId")
  public void onClick(View view) {
    // The branches check play first, then the music row, then the repeat row; any other id returns
    // without effect.
    int i = view.getId();
    if (i != R.id.iv_play) {
      if (i != R.id.layout_music) {
        if (i != R.id.layout_repeat)
          return; 
        AppUtils.fadeIn(view);
        NumberPickerDialog picker = new NumberPickerDialog(this.activity);
        picker.setTitle(getString(R.string.repeat));
        // The picker ranges from 0 to 200 extra passes and starts at the current repeatCount.
        picker.minValue = 0;
        picker.maxValue = 200;
        picker.value = this.repeatCount;
        picker.listener = new NumberPickerListener() {
          @Override
          public void onValueChanged(int range) {}
          
          @Override
          public void onScrollStart(int range) {}
          
          @Override
          public void onScrollStop(int range) {}
          
          @Override
          public void onValueSelected(int range) {
            repeatCount = range;
            // The label shows the repeat text followed by " (3)" for three repeats, and the plain
            // text for 0.
            views.tvRepeat.setText((range > 0) ? StringHelper.appendIntAndString((new StringBuilder()).append(getString(R.string.repeat)).append(" ("), repeatCount, ")") : getString(R.string.repeat));
            int duration = videoPlayer.getDuration();
            // Total length is duration × (repeatCount + 1). A 4000 ms video with repeatCount 2
            // gives 12000, and the base of now − 12000 makes the stopped chronometer show 0:12.
            views.chrTotalTime.setBase(SystemClock.elapsedRealtime() - (videoPlayer.getDuration() * repeatCount + duration));
            duration = videoPlayer.getDuration();
            // The seek bar max equals the same total, so its progress is a timeline position in
            // milliseconds, as seekTo expects.
            views.seekBar.setMax(videoPlayer.getDuration() * repeatCount + duration);
            // The timeline length changed, so playback is paused and restarted from pass 0.
            pausePlayback();
            currentRepeat = 0;
            videoPlayer.seekTo(0);
            if (musicPlayer != null)
              musicPlayer.seekTo(0);
          }
        };
        picker.show();
        return;
      } 
      AppUtils.fadeIn(view);
      // The picker is opened only when canShowDialog allows it under its class-name tag, the same
      // tag used to show it.
      if (FileUtils.canShowDialog(getParentFragmentManager(), AudioPickerDialog.class.getSimpleName()))
        (new AudioPickerDialog(new AudioPickCallback() {
                public void onAudioPicked(AudioItem audioFile) {
                  progressDialog.show();
                  progressDialog.setMessage(getString(R.string.processing));
                  (new Thread(new Runnable() {
                        @Override
                        public void run() {
                          // The copy uses the fixed name "copy." plus the source's extension in
                          // the music directory, so the mp3 test below can read the format from
                          // the copy.
                          String copyPath = AppUtils.getMusicPath(activity) + File.separator + "copy." + FileUtils.getExtension(audioFile.file);
                          boolean done = AppUtils.copyRecursive(audioFile.file, new File(copyPath));

                          // The rest runs on the UI thread, because it touches the progress
                          // dialog, the players and the ffmpeg runner.
                          activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              if (done) {
                                // mp3 files go straight to prepareMusic; any other extension is
                                // first converted to mp3 with libmp3lame.
                                if (FileUtils.getExtension(new File(copyPath)).equals("mp3")) {
                                  prepareMusic(GifToVideoDialog.this, copyPath);
                                } else {
                                  progressDialog.setMessage(String.format(getString(R.string.processing_audio_keep_open), "0%"));
                                  progressDialog.setProgress(0);
                                  operation = 2;
                                  // A timestamped name gives each conversion its own file, and its
                                  // path is kept in the static AppKeys.convertedMusicPath.
                                  AppKeys.convertedMusicPath = AppUtils.getMusicPath(activity) + File.separator + System.currentTimeMillis() + ".mp3";
                                  // The command string is split on single spaces to form the
                                  // argument array.
                                  ffmpegExecutor.runCommand(String.format("ffmpeg -i %s -acodec libmp3lame %s", copyPath, AppKeys.convertedMusicPath).split(" "));
                                } 
                              } else {
                                progressDialog.showError(getString(R.string.error_storage));
                              } 
                            }
                          });
                        }
                      })).start();
                }
              })).show(getParentFragmentManager(), AudioPickerDialog.class
              .getSimpleName()); 
      // Playback pauses on any tap of the music row, even when the picker was not shown.
      pausePlayback();
      return;
    } 
    // Play toggles: both players start together and the icon becomes pause; otherwise
    // pausePlayback handles the pause.
    if (!this.videoPlayer.isPlaying()) {
      this.videoPlayer.start();
      if (this.musicPlayer != null)
        this.musicPlayer.start(); 
      this.views.ivPlay.setImageResource(R.drawable.ic_pause);
      return;
    } 
    pausePlayback();
  }
  
  @Override
  public void onPause() {
    // Playback is stopped here before the fragment pauses.
    if (this.videoPlayer.isPlaying())
      pausePlayback(); 
    super.onPause();
  }                            
  
  @Override
  public void onStart() {
    FileUtils.initAds(this.activity);
    // Each onStart builds a fresh banner whose size comes from AppUtils.getAdaptiveAdSize.
    final AdView adView = new AdView(this.activity);
    adView.setAdUnitId(this.activity.getString(R.string.ads_id_banner));
    adView.setAdSize(AppUtils.getAdaptiveAdSize(this.activity));
    // The ad frame stays hidden until the u callback adds the banner, shows the frame and attaches
    // a layout listener to layoutMax. A refresh loads into the banner already added.
    adView.setAdListener(new c.d.b.a.a.c_2() {
          @Override
          public void u() {
            if (adView.getParent() != null) return;
            GifToVideoDialog.this.views.layoutAd.setVisibility(View.VISIBLE);
            GifToVideoDialog.this.views.layoutAd.addView(adView);

            GifToVideoDialog.this.views.layoutMax.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(GifToVideoDialog.this));
          }
        });
    c.d.b.a.a.e_2.a_2 requestBuilder = new c.d.b.a.a.e_2.a_2();
    adView.a(new c.d.b.a.a.e_2(requestBuilder));
    super.onStart();
  }
  
  /**
   * Replaces any music player with one for path and restarts the video at the first pass. On
   * IOException the trace is printed and no music is kept.
   */
  public static void prepareMusic(GifToVideoDialog dialog, String path) {
    // The progress dialog is dismissed first, because this runs at the end of a copy or a
    // conversion that showed it.
    dialog.progressDialog.dismiss();
    dialog.musicPath = path;
    // Any earlier music player is stopped, reset and released before it is replaced.
    if (dialog.musicPlayer != null) {
      dialog.musicPlayer.stop();
      dialog.musicPlayer.reset();
      dialog.musicPlayer.release();
    } 
    try {
      dialog.musicPlayer = new MediaPlayer();
      dialog.musicPlayer.setDataSource(dialog.musicPath);
      dialog.musicPlayer.setVolume(1.0F, 1.0F);
      dialog.musicPlayer.prepare();
      // Looping keeps the music going past its own end while the video continues.
      dialog.musicPlayer.setLooping(true);
    } catch (IOException ioException) {
      ioException.printStackTrace();
      // On failure the new player is released, and both the player and the path are cleared,
      // leaving the dialog with no music.
      dialog.musicPlayer.release();
      dialog.musicPlayer = null;
      dialog.musicPath = null;
    } 
    // The video restarts at pass 0; the music player is not seeked here.
    dialog.currentRepeat = 0;
    dialog.videoPlayer.seekTo(0);
  }

  /**
   * Resets the progress dialog to 0% and runs AudioConcatTask on a new thread. That task deletes
   * the old output there and starts ffmpeg back on the UI thread.
   */
  public static void startAudioConcat(GifToVideoDialog dialog) {
    dialog.progressDialog.setMessage(String.format(dialog.getString(R.string.processing_audio_keep_open), "0%"));
    dialog.progressDialog.setProgress(0);
    new Thread(new AudioConcatTask(dialog)).start();
  }
  
  /**
   * The isPlaying checks limit pause to a started player, the state in which MediaPlayer accepts
   * it. The play icon is shown either way.
   */
  public final void pausePlayback() {
    if (this.videoPlayer.isPlaying())
      this.videoPlayer.pause(); 
    if (this.musicPlayer != null && this.musicPlayer.isPlaying())
      this.musicPlayer.pause(); 
    this.views.ivPlay.setImageResource(R.drawable.ic_play);
  }
  
  @Override
  public void onDestroy() {
    // Each player is stopped, reset and released in that order, then nulled so the null checks
    // treat it as gone.
    if (this.videoPlayer != null) {
      this.videoPlayer.stop();
      this.videoPlayer.reset();
      this.videoPlayer.release();
      this.videoPlayer = null;
    } 
    if (this.musicPlayer != null) {
      this.musicPlayer.stop();
      this.musicPlayer.reset();
      this.musicPlayer.release();
      this.musicPlayer = null;
    } 
    super.onDestroy();
  }
  
  /**
   * When enabled, a double tap on the left or right half skips back or forward and a single tap
   * toggles play.
   */
  public class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {
    public SeekGestureListener(DismissClickListener listener) {}
    
    @Override
    public boolean onDoubleTap(MotionEvent event) {
      if (AppUtils.isDoubleTapEnabled(GifToVideoDialog.this.activity)) {
        // The skip period is in seconds, so it is scaled to milliseconds. With a 10 s skip and a
        // 1080 px screen, a double tap at x = 300 with progress 5000 gives −5000, which is clamped
        // to 0.
        int i = FileUtils.getScreenWidth(GifToVideoDialog.this.activity);
        int j = AppUtils.getSkipPeriod(GifToVideoDialog.this.activity) * 1000;
        if ((int)event.getX() < i / 2) {
          j = GifToVideoDialog.this.views.seekBar.getProgress() - j;
          i = j;
          if (j < 0)
            i = 0; 
          GifToVideoDialog.seekTo(GifToVideoDialog.this, i);
        } else if ((int)event.getX() > i / 2) {
          j = GifToVideoDialog.this.views.seekBar.getProgress() + j;
          i = j;
          // Forward skips are clamped to the seek bar max, the end of the last pass.
          if (j > GifToVideoDialog.this.views.seekBar.getMax())
            i = GifToVideoDialog.this.views.seekBar.getMax(); 
          GifToVideoDialog.seekTo(GifToVideoDialog.this, i);
        } 
      } 
      return super.onDoubleTap(event);
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
      // A single tap calls performClick on the play button, so it runs the same toggle as the
      // button itself.
      if (AppUtils.isSingleTapEnabled(GifToVideoDialog.this.activity))
        GifToVideoDialog.this.views.ivPlay.performClick(); 
      return super.onSingleTapConfirmed(event);
    }
  }
}
