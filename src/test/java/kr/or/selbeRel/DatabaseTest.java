/*
 * Checks Database's helpers on the app's SQLite file. DBHelper creates no table, so the first test
 * makes one through it, then inserts, counts, reads, updates, selects and deletes rows. The second
 * test checks what each helper gives back when the query is null, finds nothing or names a table
 * that does not exist.
 */
package kr.or.selbeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kr.welrilia.playwithme.common.DBHelper;
import kr.welrilia.playwithme.common.Database;

public class DatabaseTest extends AppTest {

    @Test
    public void helpersWorkOnTheAppsSqliteFile() {
        // Opened with Database.DB_FILE_NAME, so the table made here is the one Database sees.
        new DBHelper(app(), Database.DB_FILE_NAME, null, 1).getWritableDatabase()
                .execSQL("CREATE TABLE song (title TEXT, singer TEXT, art BLOB)");
        Database db = new Database(app());
        db.insert("song", new String[] {"title", "singer"}, new String[] {"봄날", "가수A"});
        // The last array marks art as the column given bytes, which is checked below as two bytes
        // long.
        db.insert("song", new String[] {"title", "singer", "art"}, new String[] {"여름", "가수B", null}, new byte[] {1, 2}, new int[] {0, 0, 1});
        assertEquals(2, db.count("song"));
        assertEquals(1, db.count("song", "singer = '가수B'"));
        assertEquals("가수A", db.getRecords("SELECT singer, title FROM song ORDER BY title", new String[] {"singer", "title"}).get(0).getString("singer"));
        assertEquals(2, db.getRecordsString("SELECT title FROM song").size());

        db.update("song", "title = '봄날'", new String[] {"singer"}, new String[] {"가수C"});
        assertEquals("가수C", db.getRecordString("SELECT singer FROM song WHERE title = '봄날'"));
        // The ? in the selection is bound from the following argument array.
        assertEquals(1, db.select("song", new String[] {"title"}, "singer = ?", new String[] {"가수C"}, null, null, null, null).size());
        assertEquals(2, db.getRecordInt("SELECT length(art) FROM song WHERE art IS NOT NULL"));

        db.delete("song", "title = '여름'");
        assertEquals(1, db.count("song"));
        db.close();
    }

    @Test
    public void fallbacksWhenNothingIsFound() {
        Database db = new Database(app());
        // No query or no row gives null, a failing int query gives -1, select on a missing table
        // gives an empty list, and count gives 0.
        assertNull(db.getRecords(null, new String[] {"a"}));
        assertNull(db.getRecords("SELECT 1 WHERE 0", new String[] {"a"}));
        assertNull(db.getRecordsString("SELECT 1 WHERE 0"));
        assertEquals(-1, db.getRecordInt("SELECT x FROM missing"));
        assertNull(db.getRecordString(null));
        assertTrue(db.select("missing", null, null, null, null, null, null, null).isEmpty());
        assertEquals(0, db.count("missing"));
    }
}
