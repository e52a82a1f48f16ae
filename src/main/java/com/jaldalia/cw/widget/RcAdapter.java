/*
 * Base RecyclerView adapter that appends one footer row after the subclass's items and uses that
 * footer to drive paged loading. Subclasses supply the real rows through _getItemCount,
 * _getItemViewType, _onCreateViewHolder and _onBindViewHolder, and the public overrides wrap them
 * with the footer. Each time the footer is bound, reflushFooter reads currentState: Normal
 * switches it to Loading and calls the LoadMoreListener one second later. The caller reports the
 * result through setState, which rebinds every row so the footer shows the new state.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalia.cw.R;

public abstract class RcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * View type reserved for the footer; _getItemViewType must return other values, because
     * onCreateViewHolder gives -1 the footer layout.
     */
    private int Type_Footer = -1;


    /**
     * Footer state, one of the State_ constants; it starts at Normal, so the first footer bind
     * starts a load.
     */
    public int currentState = State_Normal;
    public static final int State_Loading = 1;
    public static final int State_NoMore = 2;
    public static final int State_Error = 3;
    public static final int State_Normal = 4;


    public int VisiableItemHeight = 0;//最大的可视item的高度
    /**
     * Created on the thread that constructs the adapter, so the delayed onLoadMore runs on that
     * thread's looper.
     */
    private Handler mhandler = new Handler();

    /**
     * Lets the Error text show once; a later bind still in Error counts as a retry. Reset to true
     * whenever a load starts.
     */
    private boolean isFirstError = true;
    private LinearLayoutManager mlinearLayoutManager;

    public RcAdapter(Context context, LinearLayoutManager linearLayoutManager){
        this.mlinearLayoutManager = linearLayoutManager;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        if(itemType == Type_Footer){
            MViewHolder2 mViewHolder2 = new MViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_last, viewGroup, false));
            Log.i("NaviSDkDemo","itemType:"+itemType);
            return mViewHolder2;
        }
        return _onCreateViewHolder(viewGroup,itemType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mViewHolder, final int position) {
        if(getType(position) == Type_Footer){
            //加载失败时点击Footer重新加载更多
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a failed load reacts to clicks; setting Normal first makes
                    // reflushFooter start a new load on this holder.
                    if(currentState == State_Error){
                        currentState = State_Normal;
                        reflushFooter(mViewHolder,position);
                    }
                }
            });
            reflushFooter(mViewHolder,position);
        }else{
            _onBindViewHolder(mViewHolder,position);
            // The listener reports the position captured at bind time, not the holder's current
            // adapter position.
            if(onItemClickListener != null) {
                mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(position);
                    }
                });
            }
            //记住最大的可视item的高度
            if(VisiableItemHeight < mViewHolder.itemView.getMeasuredHeight()){
                // The measured height comes from the last layout pass, so a freshly inflated view
                // that has not been measured yet reports 0 and leaves the maximum unchanged.
                VisiableItemHeight = mViewHolder.itemView.getMeasuredHeight();
            }
            Log.i("NaviSDkDemo","VisiableItemHeight:" + mViewHolder.itemView.getMeasuredHeight());
        }
    }

    //设置底部footer的状态并刷新
    public void setState(int state){
        currentState = state;
        // Rebinding all rows also rebinds the footer, which is where the new state takes effect;
        // setting Normal while the footer is on screen therefore starts the next load right away.
        notifyDataSetChanged();
    }

    /*
   更新Footer
    */
    public void reflushFooter(final RecyclerView.ViewHolder mViewHolder, final int position) {
        // Callers must pass the footer holder, since any other holder type fails this cast.
        MViewHolder2 mViewHolder2 = (MViewHolder2) mViewHolder;

        mViewHolder2.itemView.setVisibility(View.VISIBLE);
        switch (currentState) {
            case State_Error:
                //点击重新加载
                if(isFirstError) {
                    isFirstError = false;
                    mViewHolder2.pb.setVisibility(View.GONE);
                    mViewHolder2.loadTv.setText("加载失败,点击加载更多");
                }else{
                    currentState = State_Normal;
                    reflushFooter(mViewHolder,position);
                }
                break;
            case State_Loading:
                // A load is already pending, so nothing changes and no second callback is posted.
                break;
            case State_Normal:
                isFirstError = true;
                // Loading is set before posting, so rebinds during the one-second delay hit the
                // Loading case instead of posting again.
                currentState = State_Loading;
                mViewHolder2.pb.setVisibility(View.VISIBLE);
                mViewHolder2.loadTv.setText("正在加载更多...");
                if(loadMoreListener != null){
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreListener.onLoadMore();
                        }
                    },1000);
                }
                break;
            case State_NoMore:
                mViewHolder2.pb.setVisibility(View.GONE);
                mViewHolder2.loadTv.setText("没有更多了...");
                break;
        }
        // NoMore hides both the spinner and the text, leaving an empty but visible footer row; the
        // other states keep the text shown.
        if (currentState == State_NoMore) {
            mViewHolder2.pb.setVisibility(View.GONE);
            mViewHolder2.loadTv.setVisibility(View.GONE);
        } else {
            mViewHolder2.loadTv.setVisibility(View.VISIBLE);
            if (currentState != State_Loading) {
                mViewHolder2.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hooks for the subclass's own rows; positions passed in are below _getItemCount because the
     * last position belongs to the footer.
     */
    public abstract RecyclerView.ViewHolder _onCreateViewHolder(ViewGroup viewGroup, int itemType);
    public abstract void _onBindViewHolder(RecyclerView.ViewHolder mViewHolder,  int position);

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        count = _getItemCount();
        // Example: 5 data items give 6 rows with the footer at position 5, while no data gives 0
        // rows, so there is no footer and no load starts.
        if(count > 0){
            count = count + 1;
        }else{
            count = 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    public int getType(int position){
        Log.i("NaviSDkDemo","getType:"+position);
        if(position == (getItemCount() - 1)){
            return Type_Footer;
        }else{
            return _getItemViewType(position);
        }
    }
    public abstract int _getItemViewType(int position);
    public abstract int _getItemCount();

    /**
     * Footer holder for the item_last layout, exposing its text and its progress bar.
     */
    class MViewHolder2 extends RecyclerView.ViewHolder{
        public TextView loadTv;
        public ProgressBar pb;

        public MViewHolder2(View view) {
            super(view);
            loadTv = (TextView) view.findViewById(R.id.loadTv);
            pb = (ProgressBar) view.findViewById(R.id.pb);
        }
    }

    /**
     * Called one second after the footer enters Loading; the adapter stays in Loading until
     * setState is called.
     */
    public interface LoadMoreListener{
        public void onLoadMore();
    }
    public LoadMoreListener loadMoreListener;

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
    public OnItemClickListener onItemClickListener;
}
