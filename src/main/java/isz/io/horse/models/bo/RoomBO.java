/*
 * Wraps one page of rooms: the rooms under data, the total count, and a pagination object whose
 * only mapped value is the page limit.
 */
package isz.io.horse.models.bo;

import isz.io.horse.models.Room;
import java.util.List;

/**
 * A page of rooms, with the total count and the paging.
 */
public class RoomBO {

    private List<Room> data;
    private int count;
    private Pagination pagination;

    public List<Room> getData() {
        return data;
    }

    public void setData(List<Room> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Only limit is mapped here; Gson ignores any other paging keys in the JSON.
     */
    public static class Pagination {
        private int limit;

        public int getLimit() {
            return limit;
        }
    }
}
