/*
 * RecyclerView adapter over a list of image files that shows each file in an img_item row. The
 * list is public, and other listeners change it directly and then call the matching notify method
 * themselves. Each bound row gets a FileClickListener built with this adapter, its position and
 * its file. onItemClick starts as the no-op DefaultFileCallback until the owner replaces it.
 */
package app.editor;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.vedit.R;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ImageFileAdapter extends RecyclerView.Adapter {
    /**
     * Raw ArrayList of File that getItemCount and onBindViewHolder read directly, so every change
     * must be followed by a notify call.
     */
    public final ArrayList files = new ArrayList();
    public Function2<? super Integer, ? super File, Unit> onItemClick;

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewHolder(View view) {
            super(view);
        }
    }

    public ImageFileAdapter() {
        this.onItemClick = DefaultFileCallback.INSTANCE;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        Log.d("XXXX", "holder = " + i);
        File item = (File) this.files.get(i);
        // A new listener is built on every bind, so it carries the position that was current at
        // bind time.
        holder.itemView.setOnClickListener(new FileClickListener(this, i, item));
        View findViewById = holder.itemView.findViewById(R.id.img);
        ImageView imageView = (ImageView) findViewById;
        Uri fromFile = Uri.fromFile(item);
        // setImageURI decodes the file on the main thread as each row binds.
        imageView.setImageURI(fromFile);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.img_item, recyclerView, false);
        return new ImageViewHolder(inflate);
    }

    @Override
    public final int getItemCount() {
        return this.files.size();
    }

    /** Default item click callback that does nothing. */
    public static final class DefaultFileCallback extends Lambda implements Function2 {
        public static final DefaultFileCallback INSTANCE = new DefaultFileCallback();

        public DefaultFileCallback() {
            super(2);
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            return Unit.INSTANCE;
        }
    }
}
