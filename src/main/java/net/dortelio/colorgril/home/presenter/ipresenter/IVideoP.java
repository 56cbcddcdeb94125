/*
 * Contract for a presenter that loads one video's details by id.
 */
package net.dortelio.colorgril.home.presenter.ipresenter;

public interface IVideoP {

    void Video(long videoId);
}
