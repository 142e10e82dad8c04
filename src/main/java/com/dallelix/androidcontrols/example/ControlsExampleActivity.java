/*
 * Builds a vertical layout in code holding three library views. The MapOverlayView gets bitmaps
 * generated in loadBitmapFromFile instead of read from files: the name "map" yields the 300 x 200
 * background and any other name a 30 x 30 square. A tap on a tag shows that tag's file name in a
 * toast. The RecepientsEditor gets a ChipsRecipientAdapter over two Person entries, and the
 * CoverFlowWidget gets an adapter that builds one coloured TextView per COVERS entry.
 */
package com.dallelix.androidcontrols.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelix.androidcontrols.BaseCoverFlowAdapter;
import com.dallelix.androidcontrols.CoverFlowWidget;
import com.dallelix.androidcontrols.MapOverlayView;
import com.dallelix.androidcontrols.autocomplete.ChipsRecipientAdapter;
import com.dallelix.androidcontrols.autocomplete.RecepientsEditor;
import com.dallelix.androidcontrols.autocomplete.RecipientEntry;
import com.dallelix.androidcontrols.data.MapTag;
import com.dallelix.androidcontrols.data.RouteCoord;
import com.dallelix.androidcontrols.data.TagHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Example of the control library's views: a picture map whose tags answer a tap, a recipients
 * editor that turns chosen names into chips, and a cover flow of coloured covers.
 */
public class ControlsExampleActivity extends Activity {

	/**
	 * One cover per colour. getCount, getItem and getView all index this array, so its length is
	 * the number of covers.
	 */
	private static final int[] COVERS = { Color.RED, Color.BLUE, Color.rgb(0x3C, 0x9A, 0x48) };

	MapOverlayView map;
	RecepientsEditor recipients;
	CoverFlowWidget coverFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		map = new MapOverlayView(this) {
			@Override
			public Bitmap loadBitmapFromFile(String fileName) {
				// The background is a plain field; each tag is a solid square.
				Bitmap bitmap = fileName.equals("map") ? Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
						: Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(fileName.equals("map") ? Color.rgb(0xCD, 0xE6, 0xC8) : Color.RED);
				return bitmap;
			}
		};
		map.setClickListener(new MapOverlayView.OnOverlayClickListener() {
			@Override
			public void onClick(MapTag tag) {
				Toast.makeText(ControlsExampleActivity.this, tag.getFileName(), Toast.LENGTH_SHORT).show();
			}
		});
		map.setTagHolder(new ExampleMap());
		// The layout size matches the 300 x 200 background bitmap produced for "map".
		root.addView(map, new LinearLayout.LayoutParams(300, 200));

		recipients = new RecepientsEditor(this, null);
		// Arrays.asList gives a fixed-size list, so the adapter cannot add or remove entries from
		// it.
		List<RecipientEntry> people = Arrays.asList(new Person("Alice", "0400 000 001"), new Person("Bob", "0400 000 002"));
		recipients.setAdapter(new ChipsRecipientAdapter(this, android.R.layout.simple_list_item_1, people));
		root.addView(recipients);

		coverFlow = new CoverFlowWidget(this, null);
		coverFlow.setAdapter(new BaseCoverFlowAdapter(coverFlow) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent, int w, int h) {
				TextView cover = new TextView(ControlsExampleActivity.this);
				// Positions run from 0 to COVERS.length - 1, matching getCount.
				cover.setBackgroundColor(COVERS[position]);
				cover.setTextColor(Color.WHITE);
				// Labels are one-based, so position 0 shows "Cover 1".
				cover.setText("Cover " + (position + 1));
				cover.setLayoutParams(new CoverFlowWidget.LayoutParams(w, h));
				return cover;
			}

			@Override
			public int getCount() {
				return COVERS.length;
			}

			@Override
			public Object getItem(int position) {
				// Returns the boxed colour int for the position.
				return COVERS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
		root.addView(coverFlow);
		setContentView(root);
	}

	/** A 300 x 200 picture with one tag in its middle, "tag_centre". */
	private static final class ExampleMap implements TagHolder {
		@Override
		public List<MapTag> getTags() {
			return Arrays.<MapTag>asList(new MapTag() {
				public float getX() {
					return 0.5f;
				}

				public float getY() {
					return 0.5f;
				}

				public String getFileName() {
					return "tag_centre";
				}
			});
		}

		@Override
		public String getFileName() {
			return "map";
		}

		@Override
		public RouteCoord getTopLeft() {
			// The corners span 0 to 1 in both axes with latitude rising upward: top left is (0,
			// 1), bottom left (0, 0), bottom right (1, 0).
			return corner(0, 1);
		}

		@Override
		public RouteCoord getBottomLeft() {
			return corner(0, 0);
		}

		@Override
		public RouteCoord getBottomRight() {
			return corner(1, 0);
		}

		/**
		 * Takes the longitude first, so corner(0, 1) means longitude 0 and latitude 1.
		 */
		private static RouteCoord corner(final float longitude, final float latitude) {
			return new RouteCoord() {
				public float getLatitude() {
					return latitude;
				}

				public float getLongitude() {
					return longitude;
				}
			};
		}
	}

	/**
	 * Minimal RecipientEntry: the name becomes the chip text and the number is returned by
	 * getEditorNumber.
	 */
	private static final class Person implements RecipientEntry {
		private final String name, number;

		Person(String name, String number) {
			this.name = name;
			this.number = number;
		}

		public String getEditorDisplayName() {
			return name;
		}

		public String getEditorNumber() {
			return number;
		}
	}
}
