/*
 * List adapter for a board of comments and replies, each row a Dictionary of string fields.
 * getView binds a row to one of two sections in the same layout, chosen by recom_kind, fills
 * nickname, date, text and an optional photo, and shows the delete button only on rows whose
 * mm_idx matches the index saved in shared preferences. Button taps go to the
 * ListBoardAdapterListener with the row's Dictionary and position.
 */
package kr.or.selbeRel.widget;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.or.selbeRel.R;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.Global;
import kr.welrilia.playwithme.common.Util;

public class ListBoardAdapter extends ArrayAdapter<Dictionary>{

    /**
     * imageRecomClick fires from btnComment, imageClearClick from btnCommentDel and
     * imageRecomDelClick from btnRecommentDel.
     */
    public interface ListBoardAdapterListener {
        void imageRecomClick(Dictionary dic, int position);
        void imageClearClick(Dictionary dic, int position);
        void imageRecomDelClick(Dictionary dic, int position);
    }

    private Context context;
    private int textViewResourceId;
    private Application app;
    private ListBoardAdapterListener listBoardAdapterListener;

    /**
     * Same list passed to the superclass, so a position from getView indexes both.
     */
    private ArrayList<Dictionary> arrayList;

    public ListBoardAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ListBoardAdapter(Context context, int textViewResourceId, ArrayList<Dictionary> list, Application app, ListBoardAdapterListener listener) {
        super(context, textViewResourceId, list);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        arrayList = list;
        this.app = app;
        this.listBoardAdapterListener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A recycled view is reused as is, so every view below has its visibility and content
        // reset for the current row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(textViewResourceId, null);
        }
        // Row data is read from arrayList rather than getItem, so it must stay the list given to
        // the constructor.
        final Dictionary dic = arrayList.get(position);

        LinearLayout linearCom = (LinearLayout) view.findViewById(R.id.linear_com);
        LinearLayout linearRecom = (LinearLayout) view.findViewById(R.id.linear_recom);

        TextView textNick = (TextView) view.findViewById(R.id.text_nick);
        TextView textDate = (TextView) view.findViewById(R.id.text_date);
        TextView textContent = (TextView) view.findViewById(R.id.text_content);
        ImageView  btnComment = (ImageView) view.findViewById(R.id.btn_comment);
        ImageView btnCommentDel = (ImageView) view.findViewById(R.id.btn_comment_del);

        ImageView  imageRe = (ImageView) view.findViewById(R.id.image_re);
        // Hidden first and shown only when a photo is present, so a recycled row never keeps a
        // previous row's image visible.
        imageRe.setVisibility(View.GONE);

        TextView textNickRecom = (TextView) view.findViewById(R.id.text_nick_recom);
        TextView textDateRecom  = (TextView) view.findViewById(R.id.text_date_recom);
        TextView textContentRecom = (TextView) view.findViewById(R.id.text_content_recom);
        ImageView btnRecommentDel = (ImageView) view.findViewById(R.id.btn_recomment_del);

        ImageView  imageRecom = (ImageView) view.findViewById(R.id.image_recom);
        imageRecom.setVisibility(View.GONE);
        // recom_kind "0" selects the linear_com section; any other value, null included, selects
        // linear_recom, and the other section is hidden.
        if ("0".equals(dic.getString("recom_kind"))) {
            linearCom.setVisibility(View.VISIBLE);
            linearRecom.setVisibility(View.GONE);

            textNick.setText(dic.getString("mm_nick"));
            textDate.setText(dic.getString("regdate"));
            textContent.setText(dic.getString("rc_content"));
            // Delete is offered only when the row's mm_idx equals the member index stored under
            // Global.SHARED_IDX; for example a row with mm_idx "12" shows it only to the user
            // whose saved index is "12".
            if (dic.getString("mm_idx").equals(Util.loadSharedPreferences(context, Global.SHARED_IDX))) {
                btnCommentDel.setVisibility(View.VISIBLE);
            } else {
                btnCommentDel.setVisibility(View.GONE);
            }

            // Null or empty rc_photo leaves imageRe hidden; otherwise Picasso fetches the address
            // into it asynchronously.
            if (dic.getString("rc_photo") != null && !"".equals(dic.getString("rc_photo"))) {
                imageRe.setVisibility(View.VISIBLE);
                Picasso.with(context).load(dic.getString("rc_photo")).into(imageRe);
            }
        } else {
            linearCom.setVisibility(View.GONE);
            linearRecom.setVisibility(View.VISIBLE);

            // Same fields as above, written into the reply section's views.
            textNickRecom.setText(dic.getString("mm_nick"));
            textDateRecom.setText(dic.getString("regdate"));
            textContentRecom.setText(dic.getString("rc_content"));

            if (dic.getString("mm_idx").equals(Util.loadSharedPreferences(context, Global.SHARED_IDX))) {
                btnRecommentDel.setVisibility(View.VISIBLE);
            } else {
                btnRecommentDel.setVisibility(View.GONE);
            }

            if (dic.getString("rc_photo") != null && !"".equals(dic.getString("rc_photo"))) {
                imageRecom.setVisibility(View.VISIBLE);
                Picasso.with(context).load(dic.getString("rc_photo")).into(imageRecom);
            }
        }

        // Listeners are attached again on every call so that the captured dic and position belong
        // to this row, not to the row a recycled view last showed.
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBoardAdapterListener.imageRecomClick(dic, position);
            }
        });

        btnCommentDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBoardAdapterListener.imageClearClick(dic, position);
            }
        });

        btnRecommentDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBoardAdapterListener.imageRecomDelClick(dic, position);
            }
        });

        return view;
    }

}
