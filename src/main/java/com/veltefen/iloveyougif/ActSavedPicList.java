/*
 * Shows the files saved in the app's external DCIM folder as a three-column grid and opens the
 * detail screen for the cell that is tapped. onCreate runs initControls first and only then
 * attaches an ImageGalleryAdapter. The adapter reads the path list once from
 * Helper.getSavedPicList and loads each cell with Glide. Both a tap and the back key start another
 * screen and finish this one, so screens do not pile up. SoundController's loop is started in
 * onResume and ended in onPause.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltefen.utility.Helper;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.SoundController;

public class ActSavedPicList extends ActBase {

	private Activity mContext;
	RecyclerView recyclerView;

	public static final int REQUEST_CODE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savedpic_list);
		mContext = this;
		AppOpenManager.isAppOpen = false;
		initControls();
		initAds();
		
		// The adapter is attached after initControls because initControls assigns recyclerView; in
		// the other order setAdapter would run on a null field.
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(mContext);
		recyclerView.setAdapter(adapter);
		
	}

	public void initControls() {

		// Three columns per row; setHasFixedSize tells RecyclerView that item changes do not alter
		// its own size.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		recyclerView = findViewById(R.id.rv_images);
		recyclerView.setHasFixedSize(true);

		recyclerView.setLayoutManager(layoutManager);

		TextView txtTitle = findViewById(R.id.txtSavedPicTitle);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font_title.ttf");
		txtTitle.setTypeface(font);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {
		super.onResume();
		SoundController.playLoopedSound(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SoundController.endLoopSound();
	}

	private class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.MyViewHolder> {

		private Context mContext;

		private String[] mImageList;

		public ImageGalleryAdapter(Context context) {
			this.mContext = context;
			// Read once, when the adapter is built, so files saved later are not shown until the
			// screen is created again; the result is null when the folder is empty or unavailable.
			this.mImageList = Helper.getSavedPicList(context);

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			// Positions follow the newest-first order from getSavedPicList, so position 0 is the
			// most recently modified file.
			String currentImage = mImageList[position];

			ImageView currentImageView = holder.mPhotoImageView;
			Glide.with(mContext)
					.load(currentImage)
						.placeholder(R.drawable.btn_love_gif)
					.error(R.drawable.empty_photo)
					.fitCenter()
					.into(currentImageView);
		}

		@Override
		public int getItemCount() {
            // A null list (no files or no storage) and an empty one both give an empty grid
            // instead of an exception.
            if(mImageList!=null && mImageList.length>0){
                return mImageList.length;
            }
			return 0;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			public ImageView mPhotoImageView;

			public MyViewHolder(View itemView) {
				super(itemView);
				mPhotoImageView = itemView.findViewById(R.id.iv_photo);
				itemView.setOnClickListener(this);
			}


			@Override
			public void onClick(View v) {
				// NO_POSITION occurs while the item is being removed or the layout is pending;
				// such clicks are ignored.
				int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					Intent intent = new Intent(mContext, ActSavedPicDetail.class);
					// The index refers to the newest-first list from getSavedPicList, so it
					// identifies a file only against that same ordering.
					intent.putExtra(MyConstants.SELECTED_PIC_INDEX, position);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	//change view when back key is pressed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not return to the previous screen; it starts the home screen with a BackToHome
		// extra, finishes this one and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent newIntent = new Intent(mContext,
					ActHome.class);
			newIntent.putExtra("BackToHome", true);
			startActivity(newIntent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
