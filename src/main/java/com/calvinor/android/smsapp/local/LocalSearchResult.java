package com.calvinor.android.smsapp.local;

import java.util.List;

/**
 * Paging state for one response page: the parser sets hasNextPage and nextPageStart from the
 * response cursor.
 */
public final class LocalSearchResult {

    private int currentPageIndex; // 当前页

    private boolean hasNextPage; // 是否有下一页

    private List<LocalSearchResultItem> items; // 本地搜索结果项目集合

    private int totalCount; // 结果总数

    private int pageCount; // 页数

    /**
     * Not read by the shown code; the parser caps pages at 4 on its own.
     */
    private int maxPage = 4; // 最大页数

    /**
     * Offset of the first result of the next page; stays 0 unless hasNextPage is set.
     */
    private int nextPageStart; // 下一页开始的  index

    /**
     * Not read by the parser, which computes offsets with a fixed 8 per page.
     */
    private int pageSize = 8; // 页的大小

    /**
     * 构造函数
     */
    public LocalSearchResult() {
    }

    /**
     * 获取 获取本地搜索结果 当前页数
     *  
     * @return 当前页 
     */
    public final int getCurrentPageIndex() {
        return this.currentPageIndex;
    }

    /**
     * 设置本地搜索结果 当前页数 
     *  
     * @param currentPageIndex 当前页 
     */
    public final void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * 设置 本地搜索结果 项目集合 
     *  
     * @param items 项目链表 
     */
    public final void setItems(List<LocalSearchResultItem> items) {
        this.items = items;
    }

    /**
     * 设置 是否有下一页一标志
     *  
     * @param hasNextPage 是否有下一页 
     */
    public final void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * 获取 页大小 
     *  
     * @return 页的大小 
     */
    public final int getPageSize() {
        return this.pageSize;
    }

    /**
     * 设置 页大小 
     *  
     * @param pageSize 页大小 
     */
    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置 下一页的 Index 
     *  
     * @param nextPageStart 下一页开始的 index 
     */
    public final void setNextPageStart(int nextPageStart) {
        this.nextPageStart = nextPageStart;
    }

    /**
     * 获取  是否有下一页一标志
     *  
     * @return 是否有下一页 
     */
    public final boolean hasNextPage() {
        return this.hasNextPage;
    }

    /**
     * 获取  下一页开始的 Index 
     *  
     * @return 下一页开始的 index 
     */
    public final int getNextPageStart() {
        // Only meaningful when hasNextPage() is true.
        return this.nextPageStart;
    }

    /**
     * 获取  本地搜索结果 项目集合 
     *  
     * @return 项目链表 
     */
    public final List<LocalSearchResultItem> getItems() {
        return this.items;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("LocalSearchResult [currentPageIndex=");
        builder.append(currentPageIndex);
        builder.append(", hasNextPage=");
        builder.append(hasNextPage);
        builder.append(", items=");
        builder.append(items);
        builder.append(", maxPage=");
        builder.append(maxPage);
        builder.append(", nextPageStart=");
        builder.append(nextPageStart);
        builder.append(", pageSize=");
        builder.append(pageSize);
        builder.append("]");
        return builder.toString();
    }
}
