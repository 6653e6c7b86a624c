package com.elvimex.yuningapp;

/**
 * MainActivity's callback into ConsultantFragment, moved out of MainActivity: while it stood nested there,
 * MainActivity and ConsultantFragment each implemented an interface nested in the other, which javac
 * rejects as cyclic inheritance.
 */
public interface SetFragment {
	public void City();
}
