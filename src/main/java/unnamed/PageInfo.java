/*
 * Mutable holder for a page's count, index, title, URL and untyped payload.
 */
package unnamed;

public final class PageInfo<T> {
	public int pages;
	public int index;
	public String title;
	public String url;
	public Object payload;

	@SuppressWarnings("unchecked")
	public T getPayload() {
		// Unchecked cast: a wrong payload type fails with ClassCastException only where the caller
		// uses the result as T.
		return (T) payload;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public int getPages() {
		return pages;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
