/*
 * Binds chat messages to rows of a BRVAH RecyclerView list. Each row inflates one layout that
 * holds an incoming half (type 1) and an outgoing half (type 2), and convert shows only one of
 * them. Within a half, a message shows as text, image or voice according to whichever of content,
 * image URL or file path is non-null first. Images load through Glide into a target that sizes the
 * view from the bitmap's aspect ratio, and the target is kept as a view tag so the next bind of a
 * recycled view can cancel it. Header, image and voice clicks go to the single listener set by
 * addItemClickListener.
 */
package com.qf.ldriver.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qf.ldriver.R;
import com.qf.ldriver.jmessage.BubbleImageView;
import com.qf.ldriver.jmessage.GifTextView;
import com.qf.ldriver.jmessage.MessageInfo;
import com.qf.ldriver.jmessage.Utils;

import java.util.List;

public class ChatBRVAHAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Created on the constructing thread's Looper, so the adapter must be built on a thread that
     * has one; it is handed to GifTextView.setSpanText for every text message.
     */
    public Handler handler = new Handler();

    /**
     * Every row, incoming or outgoing, inflates the same list_chat layout; the message type only
     * switches which half is visible.
     */
    public ChatBRVAHAdapter(@Nullable List<MessageInfo> data) {
        super(R.layout.list_chat, data);
    }

    /**
     * Runs on each bind, including binds of recycled rows, so every content view is shown or
     * hidden explicitly in each branch to replace the state left from the message the row held
     * before.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MessageInfo item) {

        TextView chatItemDateAccept    = (TextView) helper.getView(R.id.accept_chat_item_date);
        final ImageView  chatItemHeaderAccept  = (ImageView) helper.getView(R.id.accept_chat_item_header);
        GifTextView chatItemContentTextAccept = (GifTextView) helper.getView(R.id.accept_chat_item_content_text);
         final BubbleImageView chatItemContentImageAccept = (BubbleImageView) helper.getView(R.id.accept_chat_item_content_image);
        final ImageView chatItemVoiceAccept = (ImageView) helper.getView(R.id.accept_chat_item_voice);
        LinearLayout chatItemLayoutContentAccept = (LinearLayout) helper.getView(R.id.accept_chat_item_layout_content);
        TextView chatItemVoiceTimeAccept = (TextView) helper.getView(R.id.accept_chat_item_voice_time);

        TextView chatItemDateSend  = (TextView) helper.getView(R.id.chat_item_date);
        final ImageView chatItemHeaderSend  = (ImageView) helper.getView(R.id.chat_item_header);
        GifTextView chatItemContentTextSend = (GifTextView) helper.getView(R.id.chat_item_content_text);
        final BubbleImageView chatItemContentImageSend = (BubbleImageView) helper.getView(R.id.chat_item_content_image);
        ImageView chatItemFailSend = (ImageView) helper.getView(R.id.chat_item_fail);
        ProgressBar chatItemProgressSend = (ProgressBar) helper.getView(R.id.chat_item_progress);
        final ImageView chatItemVoiceSend = (ImageView) helper.getView(R.id.chat_item_voice);
        LinearLayout chatItemLayoutContentSend = (LinearLayout) helper.getView(R.id.chat_item_layout_content);
        TextView chatItemVoiceTimeSend = (TextView) helper.getView(R.id.chat_item_voice_time);

        LinearLayout llAccept   = (LinearLayout) helper.getView(R.id.ll_chat_accept);
        LinearLayout llSend   = (LinearLayout) helper.getView(R.id.ll_chat_send);

        //消息类型  1、accept  2、send
        int type = item.getType();
        if (type == 1) {
            llAccept.setVisibility(View.VISIBLE);
            llSend.setVisibility(View.GONE);
            //设置头像
            Glide.with(mContext).
                    load(R.drawable.ico_user).
                    into(chatItemHeaderAccept);
            //设置时间
            chatItemDateAccept.setText(item.getTime() != null ? item.getTime() : "");
            //点击头像事件
            chatItemHeaderAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onItemClickListener is dereferenced without a check, so addItemClickListener
                    // must be called before any click can arrive.
                    onItemClickListener.onHeaderClick(helper.getAdapterPosition());
                }
            });
            // Content is checked first, so a message carrying both text and an image URL shows as
            // text only.
            if (item.getContent() != null) {//文本消息
                chatItemContentTextAccept.setSpanText(handler, item.getContent(), true);
                chatItemVoiceAccept.setVisibility(View.GONE);
                chatItemContentTextAccept.setVisibility(View.VISIBLE);
                chatItemLayoutContentAccept.setVisibility(View.VISIBLE);
                chatItemLayoutContentAccept.setOnClickListener(null);//复用行不再响应语音点击
                chatItemVoiceTimeAccept.setVisibility(View.GONE);
                chatItemContentImageAccept.setVisibility(View.GONE);
                // Only a non-empty result from checkCellphone leads to callService, which is given
                // the full text, the found number and the text view.
                String cellphone = Utils.checkCellphone(item.getContent());
                if (!TextUtils.isEmpty(cellphone))
                    Utils.callService(item.getContent(), cellphone, chatItemContentTextAccept, mContext);
            } else if (item.getImageUrl() != null) {//图片消息
                chatItemVoiceAccept.setVisibility(View.GONE);
                chatItemLayoutContentAccept.setVisibility(View.GONE);
                chatItemVoiceTimeAccept.setVisibility(View.GONE);
                chatItemContentTextAccept.setVisibility(View.GONE);
                chatItemContentImageAccept.setVisibility(View.VISIBLE);
                //加载图片,先取消这个复用视图上一次的加载
                clearImageLoad(chatItemContentImageAccept);
                // into() returns the SimpleTarget, which is stored under the
                // chat_item_content_image key for clearImageLoad on the next bind. SIZE_ORIGINAL
                // asks for the full-size bitmap, and thumbnail(0.1f) lets a tenth-size version
                // arrive first, so onResourceReady may run twice.
                chatItemContentImageAccept.setTag(R.id.chat_item_content_image, Glide.with(mContext).load(item.getImageUrl())
                        .asBitmap().thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = resource.getWidth();
                        int hight = resource.getHeight();
                        int imageWidth = (int) mContext.getResources().getDimension(R.dimen.x200);
                        // Height keeps the bitmap's aspect ratio at the fixed x200 width,
                        // multiplying before dividing to keep integer precision; e.g. an 800x600
                        // bitmap with x200 at 200px gives 200*600/800 = 150. The thumbnail and the
                        // full bitmap give nearly the same box.
                        int imageHight = imageWidth * hight / width;
                        ViewGroup.LayoutParams para = chatItemContentImageAccept.getLayoutParams();
                        para.height = imageHight;
                        para.width = imageWidth;
                        chatItemContentImageAccept.setImageBitmap(resource);
                    }
                }));
                //图片预览
                chatItemContentImageAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read when the click happens, so it follows the row
                        // after inserts or removals above it; it is NO_POSITION (-1) while the row
                        // is being removed.
                        onItemClickListener.onImageClick(chatItemContentImageAccept, helper.getAdapterPosition());
                    }
                });
            } else if (item.getFilepath() != null) {//语音消息
                chatItemVoiceAccept.setVisibility(View.VISIBLE);
                chatItemLayoutContentAccept.setVisibility(View.VISIBLE);
                chatItemContentTextAccept.setVisibility(View.GONE);
                chatItemVoiceTimeAccept.setVisibility(View.VISIBLE);
                chatItemContentImageAccept.setVisibility(View.GONE);
                // The voice length goes through Long.valueOf before formatting, so getVoiceTime
                // must hold a value Long.valueOf accepts.
                chatItemVoiceTimeAccept.setText(Utils.formatTime(Long.valueOf(item.getVoiceTime())));
                // The whole content bubble takes the click, while the voice icon view is what the
                // listener receives.
                chatItemLayoutContentAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onVoiceClick(chatItemVoiceAccept, helper.getAdapterPosition());
                    }
                });
            }
        } else if (type == 2) {
            // Outgoing branch mirrors the incoming one, except that the header gets no click
            // listener and a send-state indicator follows.
            llAccept.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);

            //设置时间
            chatItemDateSend.setText(item.getTime() != null ? item.getTime() : "");
            //设置头像
            Glide.with(mContext).
                    load(R.drawable.ico_user).
                    into(chatItemHeaderSend);

            if (item.getContent() != null) {//文本消息
                // Every text row shares the adapter's one handler.
                chatItemContentTextSend.setSpanText(handler, item.getContent(), true);
                chatItemVoiceSend.setVisibility(View.GONE);
                chatItemContentTextSend.setVisibility(View.VISIBLE);
                chatItemLayoutContentSend.setVisibility(View.VISIBLE);
                chatItemLayoutContentSend.setOnClickListener(null);//复用行不再响应语音点击
                chatItemVoiceTimeSend.setVisibility(View.GONE);
                chatItemContentImageSend.setVisibility(View.GONE);
                String cellphone = Utils.checkCellphone(item.getContent());
                if (!TextUtils.isEmpty(cellphone))
                    Utils.callService(item.getContent(), cellphone, chatItemContentTextSend, mContext);
            } else if (item.getImageUrl() != null) {//图片消息
                chatItemVoiceSend.setVisibility(View.GONE);
                chatItemLayoutContentSend.setVisibility(View.GONE);
                chatItemVoiceTimeSend.setVisibility(View.GONE);
                chatItemContentTextSend.setVisibility(View.GONE);
                chatItemContentImageSend.setVisibility(View.VISIBLE);
                //加载图片,先取消这个复用视图上一次的加载
                clearImageLoad(chatItemContentImageSend);
                chatItemContentImageSend.setTag(R.id.chat_item_content_image, Glide.with(mContext)
                        .load(item.getImageUrl())
                        .asBitmap().thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = resource.getWidth();
                        int hight = resource.getHeight();
                        int   imageWidth = (int) mContext.getResources().getDimension(R.dimen.x200);
                        int imageHight = imageWidth * hight / width;
                        ViewGroup.LayoutParams para = chatItemContentImageSend.getLayoutParams();
                        para.height = imageHight;
                        para.width = imageWidth;
                        chatItemContentImageSend.setImageBitmap(resource);
                    }
                }));
                //图片预览
                chatItemContentImageSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onImageClick(chatItemContentImageSend, helper.getAdapterPosition());
                    }
                });
            } else if (item.getFilepath() != null) {//语音消息
                chatItemVoiceSend.setVisibility(View.VISIBLE);
                chatItemLayoutContentSend.setVisibility(View.VISIBLE);
                chatItemContentTextSend.setVisibility(View.GONE);
                chatItemVoiceTimeSend.setVisibility(View.VISIBLE);
                chatItemContentImageSend.setVisibility(View.GONE);
                chatItemVoiceTimeSend.setText(Utils.formatTime(Long.valueOf(item.getVoiceTime())));
                chatItemLayoutContentSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onVoiceClick(chatItemVoiceSend, helper.getAdapterPosition());
                    }
                });
            }

            // Only states 3, 4 and 5 touch the indicators; any other send state leaves both as
            // they are.
            switch (item.getSendState()) {
                //发送中
                case 3:
                    chatItemProgressSend.setVisibility(View.VISIBLE);
                    chatItemFailSend.setVisibility(View.GONE);
                    break;
                //发送失败
                case 4:
                    chatItemProgressSend.setVisibility(View.GONE);
                    chatItemFailSend.setVisibility(View.VISIBLE);
                    break;
                //发送成功
                case 5:
                    chatItemProgressSend.setVisibility(View.GONE);
                    chatItemFailSend.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /** Cancels the image load that a recycled view started for the row it showed before. */
    private static void clearImageLoad(View view) {
        // The tag is the Glide target stored at the previous bind of this view, or null if the
        // view has never shown an image.
        Object previous = view.getTag(R.id.chat_item_content_image);
        if (previous != null) {
            // Clearing cancels the earlier request, so a slow load for the old row cannot set its
            // bitmap or size on this row.
            Glide.clear((Target<?>) previous);
        }
    }

    /**
     * Only one listener is held, and it is dereferenced in every click handler above.
     */
    private onItemClickListener     onItemClickListener;

    //设置点击事件
    public interface onItemClickListener{
        //点击语音事件
        void onVoiceClick(ImageView mIvVoice, int adapterPosition);
        //点击图片事件
        void onImageClick(View iv, int adapterPosition);
        //点击头像事件
        void onHeaderClick(int adapterPosition);
        //点击内容事件
        void onContentClick(String text);
    }

    /**
     * Replaces any earlier listener.
     */
    public void addItemClickListener(onItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
