/*
 * Fetches one channel icon off the UI thread: doInBackground has ResourceDownloader download the
 * path, then onPostExecute, back on the UI thread, loads the bitmap and shows it in the holder.
 * setPath and setHolder must both be called before execute, since both fields are read without
 * checks.
 */
package com.ixlavik.live.tvplayback.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.ixlavik.live.tvplayback.request.ResourceDownloader;

final class IconLoadTask extends AsyncTask
{
    private Context context;
    private IconViewHolder holder;
    private String path;

    IconLoadTask(Context context)
    {
        this.context = context;
    }

    public final void setHolder(IconViewHolder holder)
    {
        this.holder = holder;
    }

    public final void setPath(String path)
    {
        this.path = path;
    }

    protected final Object doInBackground(Object[] objects)
    {
        ResourceDownloader.downloadIcon(this.path);
        return null;
    }

    protected final void onPostExecute(Object object)
    {
        // A null bitmap, as after a failed download, leaves the icon invisible.
        Bitmap bitmap = ResourceDownloader.loadIcon(this.path);
        // Only apply if the recycled holder still shows the same icon
        if ((bitmap != null) && (this.holder.iconPath == this.path))
        {
            this.holder.iconView.setImageBitmap(bitmap);
            this.holder.iconView.setVisibility(View.VISIBLE);
        }
    }

    protected final void onPreExecute()
    {
    }

    protected final void onProgressUpdate(Object[] values)
    {
    }
}
