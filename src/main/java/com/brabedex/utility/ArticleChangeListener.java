/*
 * Callback for switching to another article or reselecting the current one.
 */
package com.brabedex.utility;

public interface ArticleChangeListener {

	public void articleChanged(int newArticleIndex);

	public void sameArticleClicked();

}
