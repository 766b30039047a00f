/*
 * Declares an interface with no members; the shown code gives it no behaviour.
 */
package com.jalmetor.momagiclamp.photoview;

public interface IPhotoView {

}
