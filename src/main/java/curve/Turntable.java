/*
 * Smooths requested playback positions, in seconds, over a ring of the last N requests. setPos
 * stores a target. Each getPos call records it, returns the mean of the latest n, and steps the
 * shown frame by Main.playspeed while play is set.
 */
package curve;

public class Turntable {
	public boolean play = true;
	static double currentPos = 0;
	double currentTime = 0;
	double dt;
	double freq = 0.5;
	final int N = 20;
	int n = 5;
	boolean stopped = true;
	double newpos = 0;
	double[] pos = new double[N];
	int index = 0;

	public Turntable(float srate, int bufferSize) {
		dt = (double) bufferSize / srate;
	}

	public void setPos(double p) {
		newpos = p;
	}
	
	// averages the last n requested positions and advances the movie
	public double getPos() {
		pos[index]=newpos;
		double sum=0;
		// n must be between 1 and N because the index wraps by adding N, e.g. index 2 with n 5
		// reads slots 2, 1, 0, 19, 18.
		for(int i=index;i>index-n;i--) {
			sum+=pos[i>=0?i:i+N];
		}
		currentPos=sum/n;
		index=(index+1)%N;
		if(play && Main.jm!=null)
			Main.jm.setCurrentFrame(Main.jm.currentFrame + Main.playspeed);
		return currentPos;
	}

	public void setSmoothness(int s) {
		n=s;
	}
	
	public void resetHistory(float newpos) {
		this.newpos = newpos;
		// Filling the whole ring makes the following averages equal newpos, with no lag.
		for(int i=0;i<N;i++)
			pos[i]=newpos;
	}
}
