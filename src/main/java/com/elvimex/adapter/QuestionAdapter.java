/*
 * Shows question types as a single-choice list, where each item_choicetype row has a round marker
 * and the type name. setPosition records one selected position and redraws the list, getView draws
 * the selected marker only on that row, and getSelect turns the stored position back into the
 * type's id. The selection is held as a position, so it points to whichever entity sits at that
 * index if the list changes.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvimex.entity.QuestionTypeEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private List<QuestionTypeEntity> qTypeEntitie;
    private Context context;

    public QuestionAdapter(Context context, List<QuestionTypeEntity> qTypeEntitie){
        this.context = context;
        this.qTypeEntitie = qTypeEntitie;
    }

    @Override
    public int getCount() {
        return qTypeEntitie.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
/**
 * Selected row position; -1 means nothing has been selected.
 */
private int index=-1;
    /**
     * Returns the id of the entity at the selected position, or -1 when no position is set. A
     * stored position past the end of the list throws IndexOutOfBoundsException.
     */
    public int getSelect(){
    	int id=-1;
    	if (index!=-1) {
			id=qTypeEntitie.get(index).getId();
		}
    	return id;
    }
    public void setPosition(int position){
    	index=position;
    	Log.i("adapterdebug", "走到setPosition="+index);
    	// notifyDataSetChanged makes each visible row run getView again, which clears the old
    	// marker and draws the new one.
    	notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choicetype, null);
            mHolder = new ViewHolder();
            mHolder.mImage = (ImageView) convertView.findViewById(R.id.item_type_image);
            mHolder.mType = (TextView) convertView.findViewById(R.id.item_type_text);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set an image because a recycled row may still show the other marker.
        if (index == position) {
        	mHolder.mImage.setImageResource(R.drawable.chooseroundselected);
		}else{
			mHolder.mImage.setImageResource(R.drawable.chooseround);
		}
        
        mHolder.mType.setText(qTypeEntitie.get(position).getName());
        
        return convertView;
    }
    
    class ViewHolder{
        private ImageView mImage;
        private TextView mType;
    }
}
