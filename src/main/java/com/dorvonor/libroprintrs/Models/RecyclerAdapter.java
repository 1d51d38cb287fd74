/*
 * Binds a list of ListItem entries to RecyclerView rows inflated from list_item, and turns a tap
 * on a row or on its cost button into an order screen. onCreateViewHolder builds a ViewHolder that
 * looks up the row's child views once. onBindViewHolder fills those views for a position and
 * attaches listeners. Each listener shows a toast with the item's heading and starts CartActivity,
 * carrying the item's heading, description, college, link and cost, with ORDERTYPE set to
 * PreLoaded. The list is kept by reference, so binding and the item count follow whatever the list
 * holds at that moment.
 */
package com.dorvonor.libroprintrs.Models;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvonor.libroprintrs.CartActivity;
import com.dorvonor.libroprintrs.R;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private List<ListItem> listItems;
    private Context context;

    /**
     * The context is used for toasts and for starting CartActivity from the click listeners.
     */
    public RecyclerAdapter(List<ListItem> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate our custom layout list_item
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item,parent,false);

        // The row is inflated with its parent for layout parameters but not attached, because
        // RecyclerView attaches item views itself.
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //getting the appropriate listitem for the specified position
        final ListItem listItem = listItems.get(position);

        //binding the data with the viewholder views
        holder.heading.setText(listItem.getHeading());
        // The item is final so the listeners below can capture it, and every bind installs fresh
        // listeners, which replace those left on a recycled row.
        holder.description.setText(listItem.getDescription());
        holder.college.setText(listItem.getCollege());
        // Prefixes the cost with the rupee sign and a dot, so a cost of 50 displays as "₹.50".
        holder.cost.setText("\u20B9."+listItem.getCost());
        holder.cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,listItem.getHeading(),Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, CartActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("HEADING",listItem.getHeading());
                intent.putExtra("DESC",listItem.getDescription());
                intent.putExtra("COLLEGE",listItem.getCollege());
                intent.putExtra("linkURL",listItem.getLinkURL());
                intent.putExtra("COST",listItem.getCost());
                // The fixed PreLoaded order type marks the cart request as coming from this list.
                intent.putExtra("ORDERTYPE","PreLoaded");
                context.startActivity(intent);
            }
        });

        // The whole row sends the same extras as the cost button, so a tap anywhere on the item
        // behaves like a tap on its price.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,listItem.getHeading(),Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, CartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("HEADING",listItem.getHeading());
                intent.putExtra("DESC",listItem.getDescription());
                intent.putExtra("COLLEGE",listItem.getCollege());
                intent.putExtra("linkURL",listItem.getLinkURL());
                intent.putExtra("COST",listItem.getCost());
                intent.putExtra("ORDERTYPE","PreLoaded");
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count is the list's current size, so an empty list shows no rows.
        return listItems.size();
    }

    //View Holder class which extends RecyclerView.ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout rl;
        //Views
        public TextView heading;
        public TextView description;
        public TextView college;
        public Button cost;


        //ViewHolder Constructor
        public ViewHolder(View itemView) {
            // Each child view is looked up once when the row is created, so binding a recycled row
            // only sets text and listeners.
            super(itemView);

            //Initializing Views
            rl = itemView.findViewById(R.id.listItem_relativeLayout);
            heading = itemView.findViewById(R.id.listItem_heading);
            description = itemView.findViewById(R.id.listItem_Description);
            college = itemView.findViewById(R.id.listItem_collegName);
            cost = itemView.findViewById(R.id.listItem_Cost);
        }
    }
}
