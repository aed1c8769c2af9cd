/*
 * Plain JUnit checks, without Robolectric, of the JSON, time and string helpers. They cover how
 * Json turns text into ResourceObjects and back, what it returns for input it can't use, and how
 * ResourceObject's numeric getters fail.
 */
package s.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void jsonRoundTripsThroughResourceObjects() {
		// A pager: only its rows array becomes the list, and a nested object such as shop becomes
		// a ResourceObject too.
		String pager = "{\"pageNo\":1,\"rows\":[{\"id\":7,\"name\":\"甲\",\"shop\":{\"id\":2}},{\"id\":8,\"name\":\"乙\"}]}";
		List<ResourceObject> rows = Json.getResourceList(pager);
		assertEquals(2, rows.size());
		assertEquals(7L, rows.get(0).getId());
		assertEquals("甲", rows.get(0).getString("name"));
		assertEquals(2, ((ResourceObject) rows.get(0).get("shop")).getInt("id"));

		// Writing a row out and reading it back keeps its fields, id included.
		ResourceObject again = Json.fromJson(Json.toJson(rows.get(1)));
		assertEquals("乙", again.getString("name"));
		assertEquals(8L, again.getId());

		Calendar c = Calendar.getInstance();
		c.set(2012, Calendar.DECEMBER, 28, 21, 31, 38);
		assertEquals("2012-12-28 21:31:38", TimeUtil.formatDate(c.getTime()));
		assertNull(TimeUtil.formatDate(null));
		// isEmpty counts whitespace-only text and null as empty, but not text with spaces around
		// it.
		assertTrue(StringUtil.isEmpty("  "));
		assertTrue(StringUtil.isEmpty(null));
		assertEquals(false, StringUtil.isEmpty(" a "));
	}

	@Test
	public void fromJsonNamesObjectsAndKeepsOnlyObjectsInArrays() {
		// Of the five list elements only the two objects are kept; the number, the string and the
		// inner array are dropped.
		ResourceObject named = Json.fromJson("{\"_rs_\":\"Car\",\"list\":[{\"id\":1},3,\"x\",[1],{\"id\":2}]}");
		assertEquals("Car", named.getResourceName());
		assertEquals(2, ((List<?>) named.get("list")).size());
		// A null or absent _rs_ falls back to the name _R.
		assertEquals("_R", Json.fromJson("{\"_rs_\":null}").getResourceName());
		assertEquals("_R", Json.fromJson("{}").getResourceName());
	}

	@Test
	public void badJsonAndMissingRowsGiveNull() {
		assertNull(Json.fromJson("not json"));
		// A top-level array is not an object, so fromJson gives null for it.
		assertNull(Json.fromJson("[{\"id\":1}]"));
		assertNull(Json.getResourceList("<html></html>"));
		// getResourceList needs a rows field, so an object without one gives null, as non-JSON
		// does.
		assertNull(Json.getResourceList("{\"id\":1}"));
	}

	@Test
	public void numericGettersRejectMissingOrTextValues() {
		ResourceObject o = Json.fromJson("{\"name\":\"x\"}");
		// A text value and an absent field both raise NumberFormatException.
		for (String field : new String[] { "name", "absent" }) {
			try {
				o.getInt(field);
				fail(field);
			} catch (NumberFormatException expected) {
			}
		}
		try {
			o.getId();
			fail("id");
		} catch (NumberFormatException expected) {
		}
	}
}
