/*
 * Holds one page of ranking results: a total count and a list of entries. Each entry carries an
 * id, a like count, two flags and a LikeDetailEntity.User. All state is set through plain setters
 * with no validation.
 */
package com.gartelio.merchant.model;

import java.util.List;

public class RankingListData
{
    /**
     * Stored separately from the list, and nothing here keeps it equal to the list size, so it may
     * count more entries than this page holds.
     */
    private int total;
    /**
     * Null until setList is called, so callers must check before iterating.
     */
    private List<ListBean> list;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<ListBean> getList()
    {
        return list;
    }

    public void setList(List<ListBean> list)
    {
        this.list = list;
    }

    public static class ListBean
    {
        private int id;
        private int likeCount;
        private boolean collected;
        private boolean fullfilled;
        private LikeDetailEntity.User user;

        public void setLikeCount(int likeCount)
        {
            this.likeCount = likeCount;
        }

        public int getLikeCount()
        {
            return likeCount;
        }

        public void setCollected(boolean collected)
        {
            this.collected = collected;
        }

        public boolean isCollected()
        {
            return collected;
        }

        public void setFullfilled(boolean fullfilled)
        {
            this.fullfilled = fullfilled;
        }

        public boolean isFullfilled()
        {
            return fullfilled;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public LikeDetailEntity.User getUser()
        {
            return user;
        }

        public void setUser(LikeDetailEntity.User user)
        {
            this.user = user;
        }
    }
}
