/*
 * List adapter for podcast channel rows, each a Dictionary of string fields. getView fills
 * thumbnail, title, text and date, then wires three taps to the ListMinAdapterListener: the whole
 * row, and a pair of buttons of which only one is shown, chosen by script_count.
 */
package kr.or.selbeRel.widget;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.or.selbeRel.R;
import kr.welrilia.playwithme.common.Dictionary;

public class ListMainAdapter extends ArrayAdapter<Dictionary>{

    /**
     * imageCenterClick comes from the whole row, imageShortClick from btnScriptionOk and
     * imageClearClick from btnScriptionNo.
     */
    public interface ListMinAdapterListener {
        void imageCenterClick(Dictionary dic, int position);
        void imageClearClick(Dictionary dic, int position);
        void imageShortClick(Dictionary dic, int position);
    }

    /**
     * Held here because getView uses it both to inflate rows and for Picasso.
     */
    private Context context;
    private int textViewResourceId;
    private Application app;
    private ListMinAdapterListener listMinAdapterListener;

    /**
     * The same list given to the superclass; getView indexes it by position.
     */
    private ArrayList<Dictionary> arrayList;

    public ListMainAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ListMainAdapter(Context context, int textViewResourceId, ArrayList<Dictionary> list, Application app, ListMinAdapterListener listener) {
        super(context, textViewResourceId, list);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.arrayList = list;
        this.app = app;
        this.listMinAdapterListener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Inflated only when no recycled view is offered; a reused view still holds the previous
        // row's state until each part is reset below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(textViewResourceId, null);
        }
        // Declared final so the click listeners below can capture it along with position.
        final Dictionary dic = arrayList.get(position);

        ImageView  imageThum = (ImageView) view.findViewById(R.id.image_thum);
        // The image loads only when pci_photo is non-null and non-empty. Otherwise imageThum is
        // cleared and a pending load for the recycled view is cancelled.
        if (dic.getString("pci_photo") != null && dic.getString("pci_photo").length() > 0) {
            Picasso.with(context).load(dic.getString("pci_photo")).into(imageThum);
        } else {
            Picasso.with(context).cancelRequest(imageThum);
            imageThum.setImageDrawable(null);
        }

        // Text fields are overwritten on every call, so no stale text survives recycling; a null
        // value leaves the TextView empty.
        TextView textSubject = (TextView) view.findViewById(R.id.text_subject);
        textSubject.setText(dic.getString("pci_title"));
        TextView textContent = (TextView) view.findViewById(R.id.text_content);
        textContent.setText(dic.getString("pci_content"));
        TextView textDate = (TextView) view.findViewById(R.id.text_date);
        textDate.setText(dic.getString("regdate"));

        LinearLayout linearWhole = (LinearLayout) view.findViewById(R.id.linear_whole);
        // Listeners are set again on every call so the captured dic and position match the row
        // being bound, even on a recycled view.
        linearWhole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMinAdapterListener.imageCenterClick(dic, position);
            }
        });

        // Each button's listener is replaced on every bind, whether or not the button ends up
        // visible.
        Button btnScriptionOk = (Button) view.findViewById(R.id.btn_scription_ok);
        btnScriptionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMinAdapterListener.imageShortClick(dic, position);
            }
        });

        Button btnScriptionNo = (Button) view.findViewById(R.id.btn_scription_no);
        btnScriptionNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMinAdapterListener.imageClearClick(dic, position);
            }
        });

        // Only the exact string "1" hides the Ok button and shows the No button; "0", "2", an
        // empty string or null all show Ok instead, so the two are never visible together.
        if ("1".equals(dic.getString("script_count"))) {
            btnScriptionOk.setVisibility(View.GONE);
            btnScriptionNo.setVisibility(View.VISIBLE);
        } else {
            btnScriptionOk.setVisibility(View.VISIBLE);
            btnScriptionNo.setVisibility(View.GONE);
        }

        return view;
    }

}
