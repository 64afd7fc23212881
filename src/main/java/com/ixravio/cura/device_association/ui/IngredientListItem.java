/*
 * Shows up to three ingredient names in one list row. createViewHolder inflates the row layout,
 * and ViewHolder finds its three text views. bindViewHolder then fills the first view every time.
 * It fills and shows the second and third views only when the list is long enough, and hides them
 * otherwise.
 */
package com.ixravio.cura.device_association.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravio.cura.device_association.R;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;

import java.util.List;
import java.util.Objects;

/**
 * A list item that represents a List of ingredients
 */
public class IngredientListItem extends BaseListItem<List<String>> {

    /**
     * Create IngredientListItem
     *
     * @param ingredients   List of ingredients
     */
    public IngredientListItem(List<String> ingredients) {
        super(null, ingredients);
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder baseHolder) {
        // The cast expects a holder made by this class's createViewHolder. The base binding runs
        // before the data check, so it happens even when the list is null.
        final ViewHolder holder = (ViewHolder) baseHolder;
        super.bindViewHolder(holder);
        List<String> ingredients = getData();

        if (ingredients == null) {
            // Guard against the list of ingredients being null
            return;
        }

        // The first view is always filled, so a non-null list must hold at least one entry.
        holder.mIngredientView1.setText(ingredients.get(0));
        // For example, ["A", "B"] shows A and B and hides the third view. Any entries after the
        // third are never shown. Visibility is set in both branches so an earlier binding's state
        // does not carry over.
        if (ingredients.size() > 1) {
            holder.mIngredientView2.setText(ingredients.get(1));
            holder.mIngredientView2.setVisibility(View.VISIBLE);
        } else {
            holder.mIngredientView2.setVisibility(View.GONE);
        }
        if (ingredients.size() > 2) {
            holder.mIngredientView3.setText(ingredients.get(2));
            holder.mIngredientView3.setVisibility(View.VISIBLE);
        } else {
            holder.mIngredientView3.setVisibility(View.GONE);
        }
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) throws IllegalArgumentException, NullPointerException {
        return new ViewHolder(Objects.requireNonNull(layoutInflater
                .inflate(R.layout.ingredient_layout_item, parent, false), "View was not inflated"));
    }

    /**
     * View holder for list item
     */
    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mIngredientView1;
        public final TextView mIngredientView2;
        public final TextView mIngredientView3;

        public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
            super(view);
            mIngredientView1 =  view.findViewById(R.id.ingredient_view1);
            mIngredientView2 = view.findViewById(R.id.ingredient_view2);
            mIngredientView3 = view.findViewById(R.id.ingredient_view3);
            // All three views are required. A layout missing any of these ids fails here with this
            // message.
            if (mIngredientView1 == null || mIngredientView2 == null || mIngredientView3 == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }
}
