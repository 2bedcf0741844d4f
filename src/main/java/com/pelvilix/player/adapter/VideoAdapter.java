/*
 * Feeds a list of video assets to a RecyclerView, and on each bind reconciles the asset's download
 * state with stored download records and files on disk before showing text, thumbnail and a status
 * icon. Holders pass row taps and download-icon taps to optional listeners, using the row's layout
 * position at tap time. A long press stores the bound position in the adapter, and the context
 * menu's delete entry is enabled only for downloaded videos. setData swaps the list and redraws
 * every row.
 */
package com.pelvilix.player.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.pelvilix.frameworktb.common.AppTools;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.orm.TBVideoDownloads;
import com.pelvilix.player.R;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ListViewHolder> {

    /**
     * May be null; getItemCount then returns 0, so no row is bound.
     */
    private List<TBVideoAsset> mListVideos;
    private Context mContext;
    /**
     * Each adapter keeps its own listeners, so they go with it.
     */
    private OnItemClickListener listener;
    private OnDownloadVideoListener onDownloadVideoListener;
    /**
     * Stays null until the first long press, then holds the position of the row pressed last.
     */
    private Integer position;

    public VideoAdapter(Context context, List<TBVideoAsset> videos) {
        mContext = context;
        mListVideos = videos;
    }

    public void setData(List<TBVideoAsset> videos) {
        mListVideos = videos;
        notifyDataSetChanged();
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * No bounds check; the position must be valid in the current list.
     */
    public TBVideoAsset getItemVideoAsset(int position) {
        return mListVideos.get(position);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDownloadVideoListener(OnDownloadVideoListener listener) {
        this.onDownloadVideoListener = listener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_detail, parent, false);
        // The ripple background is applied only from Lollipop, the API level where
        // Context.getDrawable(int) exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(mContext.getDrawable(R.drawable.button_effect_gray));
        }
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {

        TBVideoAsset video = mListVideos.get(position);

        // A null entry is skipped entirely, so a recycled holder keeps the previous row's content.
        if (video != null) {
            // With a stored record the file decides: present means downloaded with that path,
            // missing means the record is deleted and the video is downloadable again.
            TBVideoDownloads tbVideoDownloads = TBVideoDownloads.searchVideoForURL(video.getUrl());
            if (tbVideoDownloads != null) {
                if (AppTools.getFile(tbVideoDownloads.getLocalPath()).exists()) {
                    video.setLocalPath(tbVideoDownloads.getLocalPath());
                    video.setStatus(TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO);
                } else {
                    TBVideoDownloads.deleteVideo(video.getUrl());
                    video.setStatus(TBVideoAsset.StatusVideo.AVAILABLE_TO_DOWNLOAD);
                }

            } else {

                // Without a record, the expected file is derived from element 1 of the URL's name
                // parts; a readable file found for a video with no status is adopted and saved as
                // a record, an unreadable one is deleted.
                File mFile = AppTools.getVideoFile(AppTools.getVideoNameFromURL(video.getUrl())[1], mContext);
                if (video.getStatus() == null) {
                    if (mFile.exists() && mFile.canRead()) {
                        video.setLocalPath(mFile.getPath());
                        video.setStatus(TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO);
                        TBVideoDownloads.save(video.getUrl(), mFile.getPath());
                    } else {
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        video.setStatus(TBVideoAsset.StatusVideo.AVAILABLE_TO_DOWNLOAD);
                    }
                } else {
                    // A cancelled or failed download drops any partial file and the local path;
                    // every other status is left as it was.
                    switch (video.getStatus()) {
                        case DOWNLOAD_CANCELLED:
                        case ERROR_DOWNLOAD: {
                            if (mFile.exists()) {
                                mFile.delete();
                            }
                            video.setLocalPath(null);
                            break;
                        }
                    }
                }
            }

            holder.mTitleName.setText(video.getName());
            holder.mDescription.setText(video.getDescription());
            holder.mDuration.setText(AppTools.getTimeFromSeconds(video.getDuration().intValue()));

            // Every branch above either sets a status or keeps a non-null one, so the status is
            // never null here.
            switch (video.getStatus()) {
                case DOWNLOADING:
                    holder.mProgressBar.setVisibility(View.VISIBLE);

                    if (video.getProgress() != null && video.getProgress().intValue() > 0) {
                        holder.mProgressBar.setProgressWithAnimation(video.getProgress().intValue());
                    } else {
                        // A null or zero progress resets the bar, which a recycled holder may
                        // still show. A positive value animates to that value.
                        holder.mProgressBar.setProgress(0);
                    }

                    // A downloading row shows the close icon, a downloaded row the play icon, and
                    // any other status the download-arrow icon with the progress bar hidden.
                    holder.mDownload.setVisibility(View.VISIBLE);
                    holder.mDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_close_circle_outline_grey600_36dp));
                    break;

                case DOWNLOADED_VIDEO:
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.mDownload.setVisibility(View.VISIBLE);
                    holder.mDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_grey600_36dp));
                    break;

                default:
                    holder.mDownload.setVisibility(View.VISIBLE);
                    holder.mDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_bold_circle_outline_grey600_36dp));
                    holder.mProgressBar.setVisibility(View.GONE);
                    break;
            }
            // Picasso loads the thumbnail asynchronously into the holder's image view.
            Picasso.with(mContext).
                    load(video.getThumbnail())
                    .into(holder.mThumbnail);

            // Captures the position from bind time; returning false leaves the long press
            // unconsumed, so the context menu is still shown.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setPosition(position);

                    return false;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mListVideos != null ? mListVideos.size() : 0;
    }

    @Override
    public void onViewRecycled(ListViewHolder holder) {
        // Drops the listener so a recycled holder cannot report the position of the row it showed
        // before.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDownloadVideoListener {
        void onDownloadClick(View view, int position);
    }


    /**
     * Non-static so the click handlers can reach the adapter's listeners, context and list.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        @BindView(R.id.item_thumbnail)
        public ImageView mThumbnail;
        @BindView(R.id.item_title_name)
        public TextView mTitleName;
        @BindView(R.id.item_description)
        public TextView mDescription;
        @BindView(R.id.item_duration)
        public TextView mDuration;
        @BindView(R.id.item_download)
        public ImageView mDownload;
        @BindView(R.id.item_progress_bar)
        public CircularProgressBar mProgressBar;


        public ListViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so a row that moved since binding
                    // reports its current place.
                    if (listener != null) listener.onItemClick(v, getLayoutPosition());
                }
            });

            mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDownloadVideoListener != null)
                        onDownloadVideoListener.onDownloadClick(v, getLayoutPosition());
                }
            });

            itemView.setOnCreateContextMenuListener(this);

        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            // The delete item is the first one added, so it is the item at index 0 below.
            menu.add(Menu.NONE, R.id.item_delete_video, Menu.NONE, mContext.getString(R.string.delete_video));

            // With no layout position the item keeps its default enabled state.
            if (getLayoutPosition() != RecyclerView.NO_POSITION) {
                TBVideoAsset asset = getItemVideoAsset(getLayoutPosition());
                if (asset.getStatus().equals(TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO)) {
                    menu.getItem(0).setEnabled(true);
                } else {
                    menu.getItem(0).setEnabled(false);
                }
            }
        }
    }
}
