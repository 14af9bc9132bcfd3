/*
 * Shows short toasts with a custom layout through the static show method; the activity itself only
 * hooks logging on creation.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class MyToast extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState){ADRTLogCatReader.onContext(this,"com.aide.ui");super.onCreate(savedInstanceState);
    }

    public static void show(final Context context, final String message)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.my_toast,(ViewGroup) null);

        TextView text = (TextView)layout.findViewById(R.id.mytoastText);
        text.setText(message);

        Toast toast = Toast.makeText(context,message,Toast.LENGTH_SHORT);
        // Anchored at the bottom and raised 100 px; setView replaces the default toast view with
        // the inflated layout holding the message.
        toast.setGravity(Gravity.BOTTOM,0,100);
        toast.setView(layout);

        toast.show();
    }
}
