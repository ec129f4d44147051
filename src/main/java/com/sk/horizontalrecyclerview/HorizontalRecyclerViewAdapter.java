/*
 * Shows category names in a horizontal list and, on tap, loads a page into the owning activity's
 * WebView. Rows are inflated from row_item, and each bind sets the name text and a click listener.
 * The public list field is swapped by MainActivity once categories arrive, and it then calls
 * notifyDataSetChanged so the rows are rebuilt. The first position loads the base website URL;
 * every other position loads the category URL with that entry's id appended.
 */
package com.sk.horizontalrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.horizontalrecyclerview.util.Categories;
import com.sk.horizontalrecyclerview.util.Constatnts;

import java.util.ArrayList;

public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.MessageViewHolder> {
    /**
     * Used only to reach its mWebView when a name is tapped.
     */
    MainActivity parent;
    /**
     * getItemCount reads this on every layout pass, so it must not be null even before any
     * categories are fetched.
     */
    public ArrayList<Categories> categoriesArrayList;
    private Context context;

public HorizontalRecyclerViewAdapter(ArrayList<Categories> categoriesArrayList, Context context, MainActivity parent ){
        this.categoriesArrayList = categoriesArrayList;
        this.context = context;   this.parent=parent;
    }
@Override
public int getItemCount() {
        System.out.println("list size in HorizontalRecyclerViewAdapter: " + categoriesArrayList.size());
        return categoriesArrayList.size();

        }
@Override
public int getItemViewType(int position) {
    return super.getItemViewType(position);
        }

@Override
public void onBindViewHolder(MessageViewHolder holder, int position) {

final Categories model = categoriesArrayList.get(position);
        holder.txtView.setText(model.getCatName());

        // A new listener is attached on every bind, so a recycled holder always carries the
        // position and model it currently shows.
        holder.txtView.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // the first entry shows the home page, the others their category page
        if(position == 0){
            parent.mWebView.loadUrl(Constatnts.websiteUrl);
        }else{
            // The long id is appended as text, so an id of 7 yields Category_Individual followed
            // by "7".
            parent.mWebView.loadUrl(Constatnts.Category_Individual+model.getCatId());
        }

        }
        });
        }
public class MessageViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView txtView;

    private MessageViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.imageView);
        txtView = view.findViewById(R.id.txtLocation);
    }
}

@Override
public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    // attachToRoot is false because RecyclerView adds the row view to itself.
    View view = inflater.inflate(R.layout.row_item, viewGroup, false);
    return new MessageViewHolder(view);
}

}
