/*
 * Lists videos from a remote service, downloads one at a time with progress in the list row and in
 * a system notification, and opens the player only in landscape. callVideoServices fetches,
 * filters and sorts the list into the adapter. Row taps go to playVideo, which plays at once in
 * landscape or shows a rotate prompt and waits on an orientation listener. Download taps go to
 * updateUI, which starts or cancels a TBDownloadTask. The shared flags isAvailable,
 * isPlayerStarted and isActive tie these paths to the lifecycle, and onResume and onPause register
 * and unregister the local broadcast receiver that updates the unread-message badge.
 */
package com.pelvilix.player.activities;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvilix.frameworktb.MDNotificationHelper;
import com.pelvilix.frameworktb.common.AppTools;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.model.TBWriteFile;
import com.pelvilix.frameworktb.orm.DataHelper;
import com.pelvilix.frameworktb.orm.TBVideoDownloads;
import com.pelvilix.frameworktb.services.TBDownloadTask;
import com.pelvilix.frameworktb.services.TBServices;
import com.pelvilix.player.R;
import com.pelvilix.player.adapter.VideoAdapter;
import com.pelvilix.player.common.UITools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is used to list videos from services and download each video in the list
 */
public class ListActivity extends AppCompatActivity {
	
	private static final String TAG = ListActivity.class.getSimpleName();
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.list_recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.list_relative)
	RelativeLayout mRelativeLayout;
	@BindView(R.id.list_swipeRefreshLayout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	private MDNotificationHelper mMDNotificationHelper;
	private DataHelper mDataHelper;
	private Dialog alertDialog;
	/**
	 * Listener created by setListenerRotation for the video waiting to play; disabled and set to
	 * null once the player opens, or on pause and resume unless the display is at ROTATION_90.
	 */
	private OrientationEventListener mOrientation;
	private TextView totalUnReadMessages;
	private MenuItem itemMenuMessages;
	/**
	 * True while no download runs. updateUI sets it false when a download starts; the download
	 * response and cancelThread set it back to true.
	 */
	private boolean isAvailable = true;
	/**
	 * Reset in onResume and set once the orientation listener schedules the player, so a burst of
	 * rotation events opens it only once.
	 */
	private boolean isPlayerStarted = false;
	/**
	 * True from onResume until onStop; the broadcast receiver shows a toast only while it is set.
	 */
	private boolean isActive;
	private VideoAdapter videoAdapter;
	private Notification mNotification;
	private Notification.Builder mNotificationBuilder;
	private NotificationManager mNotificationManager;
	/**
	 * The one running download, kept so cancelThread can cancel it.
	 */
	private AsyncTask<String, String, TBWriteFile> mQueueDownloadTask;
	/**
	 * Local copy of the last list given to setAdapter.
	 */
	private List<TBVideoAsset> listVideo;
	/** Kept in a field because Picasso holds a Target only weakly. */
	private Target mTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Must run before any @BindView field is read, because the toolbar, recycler view and
		// layouts are null until bound.
		ButterKnife.bind(this);
		
		UITools.init(this); /* Init context */
		if (mDataHelper == null) {
			mDataHelper = DataHelper.getInstance(getBaseContext());
		}
		if (mMDNotificationHelper == null) {
			mMDNotificationHelper = MDNotificationHelper.getInstance(getBaseContext());
		}
		/*
		 * Set custom toolbar to activity
		 */
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setTitle(null);
			mToolbar.setNavigationIcon(R.drawable.ic_information);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuTooltip();
				}
			});
		}
		/**
		 * Set recycler view
		 */
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		linearLayoutManager.scrollToPosition(0);
		// Starts with no data; setAdapter fills it once the service responds.
		videoAdapter = new VideoAdapter(getBaseContext(), null);
		mRecyclerView.setAdapter(videoAdapter);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		
		/**
		 * Call method to process web services and get videos from server
		 */
		callVideoServices(true);
		/**
		 * Call method to Refresh videos from server
		 */
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh runs the same fetch; callVideoServices stops the spinner itself.
				callVideoServices(true);
			}
		});

		/**
		 * Set listener for item list
		 */
		videoAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				playVideo(position);
			}
		});

		/**
		 * Set download listener for item list
		 */
		videoAdapter.setOnDownloadVideoListener(new VideoAdapter.OnDownloadVideoListener() {
			@Override
			public void onDownloadClick(View itemView, int position) {
				// The download button on a video already downloaded plays it; in any other state
				// updateUI either starts a download or cancels the current one.
				if (videoAdapter.getItemVideoAsset(position).getStatus().equals(TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO)) {
					playVideo(position);
				} else {
					updateUI(position);
				}
			}
		});
		/**
		 * Set dialog information, this dialog is showed when device go to orientation normal
		 */

		alertDialog = new Dialog(this);
		// The no-title feature has to be requested before setContentView on the dialog.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.rotate_screen);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorBackground)));

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// -1 means no position; if the adapter throws, the position stays -1 and the menu action
		// is skipped.
		int position = -1;
		try {
			position = videoAdapter.getPosition();
		} catch (Exception e) {
			Log.d(ListActivity.class.getSimpleName(), e.getLocalizedMessage(), e);
		}
		/**
		 * Check valid position
		 */
		if (position != -1) {
			final TBVideoAsset videoAsset = videoAdapter.getItemVideoAsset(position);
			if (item.getItemId()== R.id.item_delete_video) {
				final int finalPosition = position;
				UITools.showAlertDialog(this, null, getString(R.string.do_you_want_to_delete_this_video), getString(R.string.accept), getString(R.string.cancel), new Runnable() {
					@Override
					public void run() {
						// create a file object, specifying the path of SD card
						// Checks whether a file or directory denoted by this abstract pathname exists
						File mFile = new File(videoAsset.getLocalPath());
						// The database row and the item's status are reset only if the file
						// existed and was deleted; otherwise the item keeps its downloaded state.
						if (mFile.exists() && mFile.delete()) {
							/* Here delete item form data base */
							TBVideoDownloads.deleteVideo(videoAsset.getUrl());
							/* Restart status video */
							videoAsset.setStatus(TBVideoAsset.StatusVideo.AVAILABLE_TO_DOWNLOAD);
							videoAsset.setLocalPath(null);
							videoAdapter.notifyItemChanged(finalPosition, videoAsset);
							
						}
					}
				}, null, null);
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds a sensor listener bound to one video. The first event that finds the display at
	 * ROTATION_90 dismisses the rotate prompt, drops the listener and opens the player. Events at
	 * any other rotation are ignored, so the listener keeps waiting.
	 */
	private void setListenerRotation(final TBVideoAsset video) {
		mOrientation = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				Display display = ((WindowManager) ListActivity.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				switch (display.getRotation()) {
					case Surface.ROTATION_0:
						break;
					case Surface.ROTATION_90:
						// This locks the orientation listener itself, not the activity. With
						// isPlayerStarted, the player opens only once per resume even if many sensor
						// events report ROTATION_90.
						synchronized (this) {
							if (!isPlayerStarted) {
								if (alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
								isPlayerStarted = true;
								mOrientation.disable();
								mOrientation = null;
								Handler mHandler = new Handler();
								// The player opens 1500 ms after landscape is detected, not at
								// once.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										UITools.showActivity(PlayerActivity.class, video);
									}
								}, 1500);
								
							}
						}
						break;
					case Surface.ROTATION_180:
						break;
					case Surface.ROTATION_270:
						break;
				}
			}
		};
		mOrientation.enable();
	}

	/**
	 * A video that is downloading, or any tap while a download runs (isAvailable false), only
	 * shows the "being downloaded" snackbar. Otherwise, in portrait or reverse orientations the
	 * rotate prompt is shown and a listener waits for landscape, while at ROTATION_90 the player
	 * opens directly.
	 */
	private void playVideo(int position) {

		TBVideoAsset item = videoAdapter.getItemVideoAsset(position);

		if (!item.getStatus().equals(TBVideoAsset.StatusVideo.DOWNLOADING) && isAvailable) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			switch (display.getRotation()) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_270:
				case Surface.ROTATION_180:
					if (!isAvailable)
						mQueueDownloadTask.cancel(true);
					// A listener left from an earlier tap is replaced by one bound to this video.
					if (mOrientation != null) {
						mOrientation.disable();
					}
					setListenerRotation(item);
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
					break;
				// Already in landscape, so the player opens without the prompt or a listener.
				case Surface.ROTATION_90:
					UITools.showActivity(PlayerActivity.class, item);
				default:
					break;
			}
		} else {
			UITools.showSnackBar(mRelativeLayout, getString(R.string.this_video_is_being_downloaded), R.color.warning_color, R.color.white);
		}
		
	}

	/**
	 * With success false, locks the orientation during a download to the current one: portrait for
	 * ROTATION_0, 180 and 270, landscape for ROTATION_90. With success true, any rotation unlocks
	 * it. Example: a download started at ROTATION_90 keeps the screen in landscape until the
	 * response calls configRotation(true).
	 */
	private void configRotation(boolean success) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		switch (display.getRotation()) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_270:
			case Surface.ROTATION_180:
				if (success) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			case Surface.ROTATION_90:
				if (success) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			default:
				
				
				break;
		}
	}

	/**
	 * Synchronized on the activity. Only an AVAILABLE_TO_DOWNLOAD item starts a download, and only
	 * when none is running. Any other status is passed to cancelThread, which stops the task and
	 * resets the item.
	 */
	private synchronized void updateUI(final int position) {
		try {
			final TBVideoAsset video = videoAdapter.getItemVideoAsset(position);
			if (video.getStatus().equals(TBVideoAsset.StatusVideo.AVAILABLE_TO_DOWNLOAD)) {
				
				if (isAvailable) {
					configRotation(false);
					// Status and isAvailable change before the task runs, so a second tap during
					// the download gets the snackbar and not a second task.
					video.setStatus(TBVideoAsset.StatusVideo.DOWNLOADING);
					isAvailable = false;
					videoAdapter.notifyItemChanged(position);
					// The manager and builder are kept in fields because the progress callback
					// reuses them. Every update uses notification id 100, so each one replaces the
					// previous one.
					mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					mNotificationBuilder = new Notification.Builder(getBaseContext());
					mNotificationBuilder.setContentTitle(video.getName()).setContentText("Downloading video").setSmallIcon(R.drawable.ic_launcher_purple).setProgress(100, 0, false);
					/**
					 * Start the download task for the selected video
					 */
					mQueueDownloadTask = new TBDownloadTask(getBaseContext(), video, new AppTools.TBResponseFile() {
						@Override
						public void response(TBWriteFile writeFile) {
							/* When download process is  terminated */
							/** {@link TBVideoAsset.StatusVideo} , this Enum is used for control ui in list and items video**/
							video.setStatus(writeFile.getStatusVideo());
							if (writeFile.isSuccess()) {
								// A database record is saved only for a successful download with
								// HTTP 200. A success with any other code updates the status but
								// saves no record.
								if (writeFile.getCode() == HttpsURLConnection.HTTP_OK) {
									/* Here save on database the downloaded element */
									TBVideoDownloads downloads = new TBVideoDownloads();
									downloads.setLocalPath(writeFile.getPath());
									downloads.setUrl(video.getUrl());
									TBVideoDownloads.saveData(downloads);
									
								}
							} else {
								/**
								 * Check error response codes
								 */
								if (writeFile.getCode() == HttpsURLConnection.HTTP_NOT_FOUND || writeFile.getCode() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
									/**
									 * removes path stored in local storage
									 */
									if (writeFile.getPath() != null) {
										File mVideoFile = AppTools.getFile(writeFile.getPath());
										if (mVideoFile.exists()) {
											mVideoFile.delete();
										}
									}
								}
								
							}
							// On every outcome the rotation is unlocked and the next download is
							// allowed.
							configRotation(true);
							isAvailable = true;
							// RecyclerView rejects adapter change notifications while it is
							// computing a layout, so the row update is skipped then.
							if (!mRecyclerView.isComputingLayout())
								/**
								 * Notify item list when the task is completed
								 */
								videoAdapter.notifyItemChanged(position);
						}
					}, new TBDownloadTask.TBProgressDownload() {
						@Override
						public void onChangedProgress(int progress, String message, boolean visible) {
							// With visible true, progress 0 posts the first notification and loads
							// the thumbnail, and other values update the row and the notification
							// bar, except at 100. With visible false, only 0 or 100 replace the
							// text with the message and clear the bar.
							if (visible) {
								if (progress == 0) {
									mNotificationBuilder.setProgress(100, 0, false);
									mNotification = mNotificationBuilder.build();
									mNotificationManager.notify(100, mNotification);
									
									mTarget = new Target() {
										@Override
										public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
											// Only the builder changes here; the icon appears on
											// the next notify call.
											mNotificationBuilder.setLargeIcon(bitmap);
										}
										
										@Override
										public void onBitmapFailed(Drawable errorDrawable) {
										
										}
										
										@Override
										public void onPrepareLoad(Drawable placeHolderDrawable) {
										
										}
									};
									Picasso.with(getBaseContext()).load(video.getThumbnail()).into(mTarget);
								} else {
									video.setProgress(progress);
									// At 100 the notification is left as is, because the final
									// text arrives in a later call with visible false.
									if (progress != 100) {
										mNotificationBuilder.setProgress(100, progress, false);
										mNotificationManager.notify(100, mNotificationBuilder.build());
									}
									
								}
								videoAdapter.notifyItemChanged(position);
							} else {
								if (progress == 100) {
									mNotificationBuilder.setContentText(message);
									// setProgress(0, 0, false) removes the progress bar from the
									// notification.
									mNotificationBuilder.setProgress(0, 0, false);
									mNotificationManager.notify(100, mNotificationBuilder.build());
								} else if (progress == 0) {
									mNotificationBuilder.setContentText(message);
									mNotificationBuilder.setProgress(0, 0, false);
									mNotificationManager.notify(100, mNotificationBuilder.build());
									
								}
							}
						}
					}).execute();
				} else {
					UITools.showSnackBar(mRelativeLayout, getString(R.string.this_video_is_being_downloaded), R.color.warning_color, R.color.white);
				}
			} else {
				cancelThread(position, video);
			}
			
		} catch (Exception e) {
			// Any exception here, such as from an invalid position, is only logged and leaves the
			// item unchanged.
			Log.e(TAG, "Error log", e);
		}
	}
	
	/**
	 * Resets the item to downloadable with no progress and no local path, whether or not a task
	 * exists. isAvailable is set back only when there was a task to cancel.
	 */
	private synchronized void cancelThread(int position, TBVideoAsset video) {
		if (mQueueDownloadTask != null) {
			mQueueDownloadTask.cancel(true);
			isAvailable = true;
		}
		video.setProgress(0);
		video.setLocalPath(null);
		video.setStatus(TBVideoAsset.StatusVideo.AVAILABLE_TO_DOWNLOAD);
		videoAdapter.notifyItemChanged(position);
		
	}

	/**
	 * Called method to process videos from server
	 */
	private void callVideoServices(boolean isVisibleProgressBar) {
		// The refresh spinner stops as soon as the request is sent, not when it returns.
		if (mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		Call<List<TBVideoAsset>> call = TBServices.getTBService().getAllVideos("YOUR_APP_ID", false);
		call.enqueue(new Callback<List<TBVideoAsset>>() {
			@Override
			public void onResponse(Call<List<TBVideoAsset>> call, Response<List<TBVideoAsset>> response) {
				// An unsuccessful response shows no message and leaves the list unchanged.
				if (response.isSuccessful()) {
					List<TBVideoAsset> tbVideoAssets = response.body();
					final List<TBVideoAsset> videoAssets = new ArrayList<TBVideoAsset>();
					for(TBVideoAsset tbVideoAsset : tbVideoAssets ){
						// Videos with a null or empty URL are left out of the list.
						if(tbVideoAsset.getUrl() != null && tbVideoAsset.getUrl().length() > 0){
							videoAssets.add(tbVideoAsset);
						}
					}
					// The order is whatever TBVideoAsset's compareTo defines.
					Collections.sort(videoAssets);
					
					if (videoAssets != null) {
						if (videoAssets.size() > 0) {
							setAdapter(videoAssets);
							Runnable copy = new Runnable() {
								@Override
								public void run() {
									try {
										// The copy runs on the calling thread, since run() is
										// called directly. The file is copied only if
										// ic_launcher.png is missing, which is the image shareApp
										// uses.
										if (!AppTools.isExistsFile(getBaseContext(), "ic_launcher.png")) {
											AppTools.copyFileFromAssetManager(getBaseContext(), "logo", "." + getString(R.string.app_name));
										}
									} catch (IOException e) {
										Log.e(TAG, "Error log", e);
									}
								}
							};
							copy.run();
						} else {
							UITools.showSnackBar(mRelativeLayout, getString(R.string.there_are_no_videos_text), R.color.warning_color, R.color.white);
						}
					} else {
						UITools.showSnackBar(mRelativeLayout, getString(R.string.there_are_no_videos_text), R.color.warning_color, R.color.white);
					}
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
			}
			
			@Override
			public void onFailure(Call<List<TBVideoAsset>> call, Throwable t) {
				// A network or conversion failure shows a generic error snackbar; the current list
				// stays.
				UITools.showSnackBar(mRelativeLayout, getString(R.string.an_error_has_ocurred), R.color.warning_color, R.color.white);
			}
		});
	}

	/**
	 * Registered only between onResume and onPause. For each HIDE_NOTIFICATIONS broadcast, it
	 * clears notifications while the screen is active and adds one to the badge.
	 */
	public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UITools.HIDE_NOTIFICATIONS)) {
				if (isActive) {
					UITools.removeNotifications(ListActivity.this);
					UITools.showToast(ListActivity.this.getString(R.string.notification_arrived), Toast.LENGTH_SHORT);
				} 
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (totalUnReadMessages != null) {
							// Empty badge text counts as 0, so "" becomes "1" and "3" becomes "4".
							int oldMessages = totalUnReadMessages.getText().toString().length() == 0 ? 0 : Integer.parseInt(totalUnReadMessages.getText().toString());
							totalUnReadMessages.setText(String.valueOf(oldMessages + 1));
							itemMenuMessages.setVisible(true);
						} 
					}
				}, 200);
			}
		}
	};

	/**
	 * Empty body, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Runs the given action only at ROTATION_0, 90-degree-free rotations 180 and 270; at
	 * ROTATION_90 nothing runs.
	 */
	private void setValidateRotation(Runnable run) {
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		switch (display.getRotation()) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_270:
			case Surface.ROTATION_180:
				run.run();
			default:
				break;
		}
	}

	/**
	 * The first call keeps the given list as listVideo, and later calls copy into that list. The
	 * adapter always gets the new list itself.
	 */
	private void setAdapter(List<TBVideoAsset> mListVideo) {
		if (listVideo != null) {
			listVideo.clear();
			listVideo.addAll(mListVideo);
		} else {
			listVideo = mListVideo;
		}
		videoAdapter.setData(mListVideo);
		videoAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		// At ROTATION_90 the listener is not disabled here.
		setValidateRotation(new Runnable() {
			@Override
			public void run() {
				if (mOrientation != null) {
					mOrientation.disable();
					mOrientation = null;
				}
			}
		});
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so that returning from the player lets the next landscape event open it again.
		isPlayerStarted = false;
		setValidateRotation(new Runnable() {
			@Override
			public void run() {
				if (mOrientation != null) {
					mOrientation.disable();
					mOrientation = null;
				}
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UITools.HIDE_NOTIFICATIONS);
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
		UITools.removeNotifications(this);
		isActive = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Does nothing before the options menu exists; onCreateOptionsMenu calls it again once the
		// badge view is found.
		unreadNotification();

	}

	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.video, menu);
		itemMenuMessages = menu.findItem(R.id.menu_messages);
		itemMenuMessages.setActionView(R.layout.view_messages_count);
		itemMenuMessages.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ListActivity.this, ListMessagesActivity.class));
				overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}
		});
		// The badge text view lives inside the menu item's action view, not the activity layout.
		totalUnReadMessages = ButterKnife.findById(itemMenuMessages.getActionView(), R.id.total_unreadMessage_text_view);
		unreadNotification();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share_app) {
			// Shares using the ic_launcher.png that callVideoServices copies when it is missing.
			AppTools.shareApp(this, "ic_launcher.png", getString(R.string.app_name), getString(R.string.info_to_share_app));
		}
		return super.onOptionsItemSelected(item);
	}

	private void unreadNotification() {
		// Both the helper and the badge view must exist; the badge appears only when the unread
		// count is above zero.
		if (mMDNotificationHelper != null && totalUnReadMessages != null) {
			int unReadNotification = mMDNotificationHelper.getUnreadNotification();
			totalUnReadMessages.setText(String.valueOf(unReadNotification));
			if (unReadNotification > 0) {
				itemMenuMessages.setVisible(true);
			} else {
				itemMenuMessages.setVisible(false);
			}
		}
	}

	private void showMenuTooltip() {
		
		View view = getLayoutInflater().inflate(R.layout.content_help, null);
		TextView textView = view.findViewById(R.id.help_text_info);
		// The help string is rendered as HTML markup before being shown in the dialog.
		textView.setText(Html.fromHtml(getString(R.string.info_help_text)));
		UITools.showAlertDialog(this, null, null, getString(R.string.accept), null, null, null, view);
		
	}
}
