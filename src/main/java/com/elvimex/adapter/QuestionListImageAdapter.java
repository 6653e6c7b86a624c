/*
 * Feeds a grid of images, one item_questionlist_images cell per entity in the caller's list. The
 * ImageView of each cell is cached in a holder on the view tag and loaded asynchronously by the
 * shared ImageLoader. Its URL is the image host prefix joined to the entity's getSugUpUsers value.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.QuestionListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

public class QuestionListImageAdapter extends BaseAdapter {
    private List<QuestionListEntity> listEntities;
    private ImageLoader imageLoader;
    private Context context;

    public QuestionListImageAdapter(Context context, List<QuestionListEntity> listEntities){

        this.context = context;
        this.listEntities = listEntities;

        // The shared ImageLoader singleton must be initialised before the first getView call.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return listEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return listEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entities are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder vhHolder = null;
        // A cell is inflated only when no recycled view is offered; otherwise its holder comes
        // from the tag.
        if (convertView == null){
            vhHolder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_questionlist_images, null);
            vhHolder.images = (ImageView) convertView.findViewById(R.id.qlist_image);
            convertView.setTag(vhHolder);
        }else{
            vhHolder = (viewHolder) convertView.getTag();
        }
        // The URL is plain string concatenation, so a null value gives the prefix followed by
        // "null".
        imageLoader.displayImage(Address.IMAGE_NET+listEntities.get(position).getSugUpUsers(), vhHolder.images
        		, HttpUtils.getDisPlay());
        return convertView;
    }

    class viewHolder{
    	private ImageView images;
    }
}
