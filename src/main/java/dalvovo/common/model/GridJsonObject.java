/*
 * Adds to JsonObject a rows value of any type, stored and returned as given.
 */
package dalvovo.common.model;

public class GridJsonObject extends JsonObject {

    private Object rows;

    public Object getRows() {
        return rows;
    }

    public void setRows(Object rows) {
        this.rows = rows;
    }
}
