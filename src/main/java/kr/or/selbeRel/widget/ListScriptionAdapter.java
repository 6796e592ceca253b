/*
 * List adapter for podcast rows, each a Dictionary of string fields, shaped like ListMainAdapter
 * but with no state-dependent button. getView fills title, text, date and thumbnail and forwards
 * taps on the row, btnGo and btnScription to the ListScriptionAdapterListener together with that
 * row's Dictionary and position.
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

public class ListScriptionAdapter extends ArrayAdapter<Dictionary>{

    /**
     * imageCenterClick comes from the whole row, imageShortClick from btnGo and imageClearClick
     * from btnScription.
     */
    public interface ListScriptionAdapterListener {
        void imageCenterClick(Dictionary dic, int position);
        void imageClearClick(Dictionary dic, int position);
        void imageShortClick(Dictionary dic, int position);
    }

    private Context context;
    private int textViewResourceId;
    private Application app;
    private ListScriptionAdapterListener listScriptionAdapterListener;

    /**
     * Same list given to the superclass; getView reads it by position.
     */
    private ArrayList<Dictionary> arrayList;

    public ListScriptionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ListScriptionAdapter(Context context, int textViewResourceId, ArrayList<Dictionary> list, Application app, ListScriptionAdapterListener listener) {
        super(context, textViewResourceId, list);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.arrayList = list;
        this.app = app;
        this.listScriptionAdapterListener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Inflate only when nothing is recycled; the reused view's texts, image and listeners are
        // all overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(textViewResourceId, null);
        }
        // dic and position are final so the listeners can capture them for this row.
        final Dictionary dic = arrayList.get(position);

        // A null field value shows as empty text, since setText(null) clears the TextView.
        TextView textSubject = (TextView) view.findViewById(R.id.text_subject);
        textSubject.setText(dic.getString("pci_title"));

        TextView textContent = (TextView) view.findViewById(R.id.text_content);
        textContent.setText(dic.getString("pci_content"));

        TextView textDate = (TextView) view.findViewById(R.id.text_date);
        textDate.setText(dic.getString("regdate"));

        ImageView  imageThum = (ImageView) view.findViewById(R.id.image_thum);
        // The thumbnail loads only when pci_photo is non-null and non-empty. Otherwise the
        // ImageView is cleared and a pending load for the recycled view is cancelled.
        if (dic.getString("pci_photo") != null && dic.getString("pci_photo").length() > 0) {
            Picasso.with(context).load(dic.getString("pci_photo")).into(imageThum);
        } else {
            Picasso.with(context).cancelRequest(imageThum);
            imageThum.setImageDrawable(null);
        }

        LinearLayout linearWhole = (LinearLayout) view.findViewById(R.id.linear_whole);
        // Listeners are set again on every call so the captured dic and position match this row on
        // a recycled view.
        linearWhole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listScriptionAdapterListener.imageCenterClick(dic, position);
            }
        });

        // Unlike ListMainAdapter, neither button's visibility is set here, so both keep whatever
        // the layout declares.
        Button btnGo = (Button) view.findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listScriptionAdapterListener.imageShortClick(dic, position);
            }
        });

        // Tapping btnScription reports imageClearClick, the callback the No button uses in
        // ListMainAdapter.
        Button btnScription = (Button) view.findViewById(R.id.btn_scription);
        btnScription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listScriptionAdapterListener.imageClearClick(dic, position);
            }
        });

        return view;
    }

}
