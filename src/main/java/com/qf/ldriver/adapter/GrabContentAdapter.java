/*
 * Lists orders open for grabbing in a ListView. Each row shows the start address tagged by order
 * source, the requested time, a distance and a grab button. Rows whose isMandCode is true are
 * already taken and show a grey, unclickable button with the vehicle number. The rest show a
 * clickable grab button that reports the row position to the listener set through
 * setmOnGrabClickListener.
 */
package com.qf.ldriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.ui.model.GrabInfoContent;
import com.qf.ldriver.utils.LViewHolder;

import java.util.List;

public class GrabContentAdapter extends BaseAdapter {
    private Context context;
    private List<GrabInfoContent> mGrabInfoContentList;
    private LayoutInflater layoutInflater;
    private OnGrabClickListener mOnGrabClickListener;

    public GrabContentAdapter(Context context, List<GrabInfoContent> mGrabInfoContentList){
        this.context=context;
        this.mGrabInfoContentList=mGrabInfoContentList;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mGrabInfoContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGrabInfoContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.listitem_grab_content, null);
        }

        final TextView tv_adress=LViewHolder.get(convertView,R.id.tv_adress);


        /*用车时间*/
        TextView  tv_time=LViewHolder.get(convertView,R.id.tv_time);

        /*抢单  已经被抢 的状态*/
        TextView tv_grab=LViewHolder.get(convertView,R.id.tv_grab);

        /*搜索的距离*/
        TextView tv_instance=LViewHolder.get(convertView,R.id.tv_instance);



        GrabInfoContent entiy=mGrabInfoContentList.get(position);

        // Source "1" adds a 微信 prefix and "2" adds a 电话 prefix; getOrderSource must be non-null
        // because equals is called on it.
        if(entiy.getOrderSource().equals("1")){
            tv_adress.setText("(微信)"+entiy.getStaraddress());
        }else if(entiy.getOrderSource().equals("2")){
            tv_adress.setText("(电话)"+entiy.getStaraddress());
        }else{
            tv_adress.setText(entiy.getStaraddress());
        }

        tv_time.setText("用车时间 : "+entiy.getPosttime());


        // getNumber is shown as metres, e.g. 350 becomes 350米.
        tv_instance.setText(entiy.getNumber()+"米");  //配送距离

        if(entiy.isMandCode()){
            tv_grab.setBackgroundResource(R.drawable.shape_grab_gray);
            // The listener set when this reused view last showed an open order stays attached, and
            // setClickable(false) is what stops taps reaching it.
            tv_grab.setClickable(false);
            tv_grab.setText(entiy.getVehicleno());
        }else{
            tv_grab.setBackgroundResource(R.drawable.selector_grab);
            tv_grab.setClickable(true);
            tv_grab.setText("抢 单");
            // The listener is replaced on each open-order bind, so the captured position matches
            // the row; setmOnGrabClickListener must be called before the first tap.
            tv_grab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGrabClickListener.onGrabClick(position);
                }
            });
        }

        return convertView;
    }

    public void setmOnGrabClickListener(OnGrabClickListener mOnGrabClickListener) {
        this.mOnGrabClickListener = mOnGrabClickListener;
    }

    public interface OnGrabClickListener{
        void onGrabClick(int position);
    }
}
