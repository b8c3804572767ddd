/*
 * Shows a picture handed in by the launching Intent and lets the user share it. The thumbnail
 * comes from the "data" extra as a Bitmap, while sharing sends the Intent's data Uri as a JPEG
 * stream.
 */
package com.quaberio.cn1diloti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class SharePictureActivity extends AppCompatActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_picture);

        Intent intent = getIntent();
        final Bitmap picture = (Bitmap) (intent.getExtras().get("data"));
        final Uri pictureUri = intent.getData();

        ImageView thumbnail =
                (ImageView) findViewById(R.id.share_picture_thumbnail);
        if (picture != null)
            thumbnail.setImageBitmap(picture);

        final Button sharePicture =
                (Button) findViewById(R.id.share_picture_share_button);
        sharePicture.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without a bitmap the button shows a toast instead of opening the chooser,
                    // even if a Uri is present.
                    if (picture == null)
                        makeToast(sharePicture.getContext(),
                                "Take a valid picture first!");
                    else
                    {
                        Intent intent = new Intent(
                                android.content.Intent.ACTION_SEND);
                        // The chooser lists apps that accept ACTION_SEND for image/jpeg.
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, pictureUri);
                        startActivity(Intent.createChooser(
                                intent, "Share picture with..."));
                    }
                }
            });
    }

    private static void makeToast(Context context, String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
