/*
 * Lists the purchasable credit packs and lets the user pick a quantity of each, keeping one cart
 * list for the whole adapter. Each bind makes a fresh CartModel and wires the add, minus and plus
 * listeners, which share the holder's counter with that model. Adding puts the model in the shared
 * list, and a minus down to zero takes it out. Every change hands the same list to the
 * OnPurchaseItemClicked callback, with a flag telling whether the item is still in the cart, and
 * the receiver recomputes totals from that list.
 */
package com.solvitec.workingdom.purchaseCreditPack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CreditPacksListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //All methods in this adapter are required for a bare minimum recyclerview adapter
    private List<PurchaseCreditResults.CreditPacks> mList;

    //create constructor to initialize list and click listener
    CreditPacksListAdapter(List<PurchaseCreditResults.CreditPacks> mList, OnPurchaseItemClicked onPurchaseItemClicked) {
        this.mList = mList;
        this.onPurchaseItemClicked = onPurchaseItemClicked;
    }

    private OnPurchaseItemClicked onPurchaseItemClicked;

    //interface for onItemClicked
    public interface OnPurchaseItemClicked {
        /**
         * cartItems is the adapter's own list, not a copy. cartAdded is false only when a pack's
         * count has just dropped to zero and the pack was removed.
         */
        void onItemClicked(ArrayList<CartModel> cartItems, boolean cartAdded);
    }

    /*******
     * Create a holder Class to contain inflated xml file elements
     *******/

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_credit_pack_quantity, tv_credit_pack_name, tv_credit_pack_price, txt_counter, txt_counter1;
        Button btn_minus, btn_plus;
        LinearLayout add_linear_layout, btn_minus_layout, txt_counter_layout, btn_add_linear_layout;
        /**
         * Quantity for this row, starting at 1 so the first add puts one pack in the cart. It is
         * kept on the holder and copied into the CartModel after every change.
         */
        int counter = 1;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_credit_pack_quantity = itemView.findViewById(R.id.tv_credit_pack_quantity);
            tv_credit_pack_name = itemView.findViewById(R.id.tv_credit_pack_name1);
            tv_credit_pack_price = itemView.findViewById(R.id.tv_credit_pack_price);
            btn_minus = itemView.findViewById(R.id.btn_minus);
            btn_plus = itemView.findViewById(R.id.btn_plus);
            btn_plus.setText("+");
            add_linear_layout = itemView.findViewById(R.id.add_linear_layout);
            btn_minus_layout = itemView.findViewById(R.id.btn_minus_layout);
            txt_counter_layout = itemView.findViewById(R.id.txt_counter_layout);
            txt_counter = itemView.findViewById(R.id.txt_counter);
            txt_counter1 = itemView.findViewById(R.id.txt_counter1);
            btn_add_linear_layout = itemView.findViewById(R.id.btn_add_linear_layout);
        }

        /**
         * Runs on every bind, and each call makes a new CartModel captured by the listeners below.
         * setOnClickListener replaces the previous listeners, so a row acts on the model from its
         * latest bind.
         */
        private void bindData(PurchaseCreditResults.CreditPacks model) {
            //create instance of NumberFormatter to format the price receieved from server
            NumberFormatter numberFormatter = new NumberFormatter();
            String cPack = "Quantity: " + model.getNumberOfCredits() + " \u2022  Valid for " + model.getValidityInDays() + " Days";
            tv_credit_pack_quantity.setText(cPack);
            tv_credit_pack_name.setText(model.getName());
            // The counter digits animate in two views: txt_counter1 shows the old value moving
            // out, while txt_counter shows the new value moving in, upward for plus and downward
            // for minus.
            Animation upFromBottom = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.up_from_bottom);
            Animation downFromTop = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.down_from_top);
            Animation presentToTop = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.present_to_top);
            Animation presentToDown = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.present_to_down);
            final CartModel cartModel = new CartModel();
            //if price is 0 then update it to free instead of formatting it to Rs. 0.00
            if (!Objects.equals(model.getPrice(), "0.0")) {
                // The check is an exact string compare, so only a price sent as "0.0" shows Free;
                // any other text goes to the formatter.
                tv_credit_pack_price.setText(numberFormatter.formattedPrice(model.getPrice()));
            } else {
                tv_credit_pack_price.setText("Free");
            }
            //set on click listener on Counter layout
            add_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping Add swaps the Add button for the minus and counter controls. It
                    // stores the pack with the current counter in the model and appends the model
                    // to the shared cart.
                    btn_minus_layout.setVisibility(View.VISIBLE);
                    add_linear_layout.setVisibility(View.GONE);
                    txt_counter_layout.setVisibility(View.VISIBLE);
                    cartModel.setCreditPacks(model);
                    cartModel.setCounterValue(counter);
                    cartModel.setSelected(true);
                    cartModelArrayList.add(cartModel);
                    onPurchaseItemClicked.onItemClicked(cartModelArrayList, true);
                }
            });
            //on click minus element
            btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old value is placed in txt_counter1 so it can animate out while
                    // txt_counter animates in with the new value.
                    txt_counter1.setText(String.valueOf(counter));
                    txt_counter1.startAnimation(presentToDown);
                    if (counter == 0) {
                        btn_minus_layout.setVisibility(View.GONE);
                        txt_counter_layout.setVisibility(View.GONE);
                        add_linear_layout.setVisibility(View.VISIBLE);
                    } else {
                        counter--;
                    }
                    txt_counter.setText(String.valueOf(counter));
                    txt_counter1.setVisibility(View.GONE);
                    txt_counter.startAnimation(downFromTop);
                    cartModel.setCreditPacks(model);
                    cartModel.setCounterValue(counter);
                    cartModel.setSelected(true);
                    // Going from 1 to 0 removes the pack: the controls collapse back to Add, the
                    // model is unselected and dropped from the shared list, and the callback gets
                    // false so the activity can hide the cart bar once nothing is left.
                    if (counter == 0) {
                        btn_minus_layout.setVisibility(View.GONE);
                        txt_counter_layout.setVisibility(View.GONE);
                        add_linear_layout.setVisibility(View.VISIBLE);
                        cartModel.setSelected(false);
                        cartModelArrayList.remove(cartModel);
                        onPurchaseItemClicked.onItemClicked(cartModelArrayList, false);
                        // Added again, the pack starts from one.
                        counter = 1;
                        txt_counter.setText(String.valueOf(counter));
                    } else {
                        // A count above zero keeps the model in the list; only its counter
                        // changed, so the callback is told the cart is still added.
                        onPurchaseItemClicked.onItemClicked(cartModelArrayList, true);
                    }
                }
            });

            //on click on Plus element
            btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSelected tells whether this row's model is already in the cart. If it is,
                    // plus raises the count; if not, plus acts like Add and appends the model with
                    // the current counter.
                    if (cartModel.isSelected()) {
                        //start animation when plus is clicked
                        txt_counter1.setText(String.valueOf(counter));
                        txt_counter1.startAnimation(presentToTop);
                        // For example, a count of 2 becomes 3, the model's counter is set to 3,
                        // and the activity recomputes its totals from the whole list.
                        counter++;
                        txt_counter.setText(String.valueOf(counter));
                        txt_counter1.setVisibility(View.GONE);
                        txt_counter.startAnimation(upFromBottom);
                        cartModel.setCreditPacks(model);
                        cartModel.setCounterValue(counter);
                        cartModel.setSelected(true);
                        onPurchaseItemClicked.onItemClicked(cartModelArrayList, true);
                    } else {
                        btn_minus_layout.setVisibility(View.VISIBLE);
                        add_linear_layout.setVisibility(View.GONE);
                        txt_counter_layout.setVisibility(View.VISIBLE);
                        cartModel.setCreditPacks(model);
                        cartModel.setCounterValue(counter);
                        cartModel.setSelected(true);
                        cartModelArrayList.add(cartModel);
                        onPurchaseItemClicked.onItemClicked(cartModelArrayList, true);
                    }
                }
            });
        }
    }

    /**
     * One cart shared by every row of this adapter. The activity builds a new adapter for each
     * non-empty location fetch, so each new fetch starts with an empty cart.
     */
    private ArrayList<CartModel> cartModelArrayList = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_puchase_credit_layout, parent, false);
        return new MyViewHolder(view);
    }

    //This method binds data to each item view in recyclerview
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PurchaseCreditResults.CreditPacks model = mList.get(position);
        ((MyViewHolder) holder).bindData(model);
    }

    /*******
     * Method for size of the RecyclerView list
     *******/
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
