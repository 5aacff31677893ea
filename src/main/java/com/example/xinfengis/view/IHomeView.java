/*
 * Home view callbacks that show an image from a URL or hide it.
 */
package com.example.xinfengis.view;

public interface IHomeView extends IBaseView{

    void showImage(String url);

    void hideImage();
}
