/*
 * Robolectric tests of the multi-select adapter state, the two singleton storages, ValueBinder and
 * timestamp formatting. ValueBinder moves values between views, its own fields and a Bundle. Each
 * test builds its views on the Robolectric application context, so no activity is needed.
 */
package cz.dallavex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dallavex.uza.R;

/** The Android helpers that the screens do not use yet. */
@RunWith(RobolectricTestRunner.class)
public class PomuckyTest {

	@Test
	public void multiSelectAdapterKeepsSelectedPositions() {
		MultiSelectArrayAdapter<String> adapter = new MultiSelectArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
		adapter.add("a");
		adapter.add("b");
		adapter.add("c");
		// Selecting 0, toggling 2 on and toggling 0 off leaves exactly one selected item, at
		// position 2.
		adapter.selectItem(0, true);
		adapter.toggleItemSelected(2);
		adapter.toggleItemSelected(0);
		assertFalse(adapter.isItemSelected(0));
		assertTrue(adapter.isItemSelected(2));
		assertEquals(1, adapter.getSelectedItemsCount());
		adapter.clearSelection();
		assertEquals(0, adapter.getSelectedItemsCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void singletonStoragesHandOnData() {
		// The unchecked cast lets an Object value be stored. The test then checks that getInstance
		// keeps returning this one instance, together with its value.
		SingletonStorage<Object> storage = (SingletonStorage<Object>) SingletonStorage.getInstance();
		storage.set("zaznam");
		assertSame(storage, SingletonStorage.getInstance());
		assertEquals("zaznam", SingletonStorage.getInstance().get());
		// 42 is autoboxed to Integer, so assertEquals compares the two objects with equals.
		SingletonObjectStorage.setData(42);
		assertEquals(42, SingletonObjectStorage.getData());
	}

	@Test
	public void valueBinderMovesValuesBetweenViewsAndBundle() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout layout = new LinearLayout(context);
		EditText tema = new EditText(context);
		tema.setId(R.id.edit_tema);
		EditText poradi = new EditText(context);
		poradi.setId(R.id.edit_poradi);
		layout.addView(tema);
		layout.addView(poradi);

		// Each binding takes an initial value and a view id. display writes the values into the
		// views, update reads them back, and storeToBundle and restoreFromBundle carry the values
		// between binders.
		ValueBinder binder = new ValueBinder(layout);
		binder.bindEditText("Zlomky", R.id.edit_tema);
		binder.bindEditText(3, R.id.edit_poradi);
		binder.display();
		assertEquals("Zlomky", tema.getText().toString());
		assertEquals("3", poradi.getText().toString());

		tema.setText("Desetinná čísla");
		poradi.setText("4");
		binder.update();
		Bundle bundle = new Bundle();
		binder.storeToBundle(bundle);

		// A second binder on the same layout starts from empty values and gets the edited values
		// only through the Bundle. The fields are cleared before display, so the asserted text
		// must come from the Bundle.
		ValueBinder obnoveny = new ValueBinder(layout);
		obnoveny.bindEditText("", R.id.edit_tema);
		obnoveny.bindEditText(0, R.id.edit_poradi);
		obnoveny.restoreFromBundle(bundle);
		tema.setText("");
		poradi.setText("");
		obnoveny.display();
		assertEquals("Desetinná čísla", tema.getText().toString());
		assertEquals("4", poradi.getText().toString());

		// an emptied number field keeps the number it had
		poradi.setText("");
		obnoveny.update();
		obnoveny.display();
		assertEquals("4", poradi.getText().toString());
	}

	@Test
	public void timestampIsFormattedWithItsTime() {
		// Only the year and the minutes are checked, so the test does not depend on the locale's
		// date pattern.
		String text = cz.dallavex.android.utils.Utils.formatTimestamp(java.sql.Timestamp.valueOf("2026-03-05 13:45:00"));
		assertTrue(text, text.contains("2026") && text.contains(":45"));
	}
}
