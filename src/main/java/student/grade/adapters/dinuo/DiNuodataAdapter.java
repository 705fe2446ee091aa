/*
 * ArrayAdapter that renders each Fruit as an image plus a name, using the layout id passed to the
 * constructor for every row.
 */
package student.grade.adapters.dinuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import student.grade.R;
import student.grade.beans.Fruit;

public class DiNuodataAdapter extends ArrayAdapter {
    private final int resourceId;

    public DiNuodataAdapter(Context context, int textViewResourceId, List<Fruit> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    public View getView(int positon, View convertView, ViewGroup parent){
        // The raw item is cast to Fruit, so the list must hold only Fruit objects.
        Fruit fruit =(Fruit) getItem(positon);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh view is inflated on every call and convertView is not reused; the layout must
        // contain fruit_image and fruit_name.
        View view=inflater.inflate(resourceId,null);
        ImageView fruitImage = (ImageView)view.findViewById(R.id.fruit_image);

        TextView fruitName = (TextView)view.findViewById(R.id.fruit_name);
        fruitImage.setImageResource(fruit.getImageId());
        fruitName.setText(fruit.getName());
        return view;

    }
}
