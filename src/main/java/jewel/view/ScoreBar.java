/*
 * Shows the score as text over a time bar that fills in proportion to time left out of 60,
 * coloured green, yellow or red. Setters only record targets and choose a step; each paint draws
 * the current displayed values and then moves them one step towards the targets, so changes
 * animate over successive paints.
 */
package jewel.view;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.util.Rect;

public class ScoreBar extends Sprite {
	public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public static final int MAX_TIME = 60;
	
	public static final String SCORE_LABEL = "Score: ";
	
	private int targetTime, displayedTime, timeStep;
	private int targetScore, displayedScore, scoreStep;
	
	private String label;
	
	public ScoreBar(int timeLeft, int score, Rect bounds) {
		setTargetTime(timeLeft);
		setTargetScore(score);

		this.bounds = bounds;
		
		label = SCORE_LABEL + score;
	}
	
	public void setTargetTime(int timeLeft) {
		if (timeLeft < 0 || timeLeft > MAX_TIME)
			throw new IllegalArgumentException("invalid time left: " + timeLeft);
		targetTime = timeLeft;
		int delta = targetTime - displayedTime;
		// Time always moves ten units per paint.
		timeStep = (delta > 0) ? 10 : -10;
		if (delta / timeStep > 12)
			timeStep = delta / 12;
		dirty = true;
	}
	
	public int getTargetTime() {
		return targetTime;
	}
	
	public int addTime(int deltaTime) {
		setTargetTime(targetTime + deltaTime);
		return targetTime;
	}
	
	public int subtractTime(int deltaTime) {
		setTargetTime(targetTime - deltaTime);
		return targetTime;
	}
	
	public void setTargetScore(int score) {
		targetScore = score;
		int delta = targetScore - displayedScore;
		// Score moves two per paint unless that would take over 12 paints; for a gain of 120,
		// delta/2 = 60, so the step becomes 120/12 = 10.
		scoreStep = (delta > 0) ? 2 : -2;
		if (delta / scoreStep > 12)
			scoreStep = delta / 12;
		// The label shows the displayed score, not the target; paint updates it as the value
		// advances.
		label = SCORE_LABEL + displayedScore;
		dirty = true;
	}
	
	public int getTargetScore() {
		return targetScore;
	}
	
	public int addScore(int deltaScore) {
		setTargetScore(targetScore + deltaScore);
		return targetScore;
	}

	public int subtractScore(int deltaScore) {
		setTargetScore(targetScore - deltaScore);
		return targetScore;
	}
	
	public void paint(Graphics g) {
		int percentTime = (displayedTime * 100) / MAX_TIME;
		
		g.setFont(font);

		g.setColor(0xffffff);
		g.fillRect(bounds.left, bounds.top, bounds.width + 1, bounds.height + 1);
				
		g.setColor(0x000080);
		g.drawString(label, bounds.left + bounds.width / 2, bounds.top + 2, Graphics.HCENTER | Graphics.TOP);
		g.drawRect(bounds.left, bounds.top, bounds.width, bounds.height);
		
		// Example: width 199 with 30 of 60 time left gives 50 percent and 199*50/100-1 = 98
		// pixels.
		int fillWidth = bounds.width * percentTime / 100 - 1;
		
		g.setColor(percentTime > 66 ? 0x00ff00 : percentTime > 33 ? 0xffff00 : 0xff0000);
		
		g.fillRect(bounds.left + 1, bounds.top + 1, fillWidth, bounds.height - 1); 

		// Saves the caller's clip so that it can be restored after the clipped redraw below.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		
		// draw the label again, clipped to the filled part of the bar
		g.setColor(0x000080);
		g.setClip(bounds.left + 1, bounds.top + 1, fillWidth, bounds.height - 1); 
		// Drawn in the same colour, it stays readable on the coloured fill within the filled
		// width.
		g.drawString(label, bounds.left + bounds.width / 2, bounds.top + 2, Graphics.HCENTER | Graphics.TOP);
		
		g.setClip(clipX, clipY, clipW, clipH);
		
		// Dirty is cleared before the values advance, so the next step is drawn only on the
		// following paint.
		super.paint(g);

		// move the displayed values towards their targets
		if (displayedTime != targetTime) {
			// Clamping stops the displayed value from overshooting the target when the step does
			// not divide the gap.
			displayedTime = (timeStep > 0) ? Math.min(displayedTime + timeStep, targetTime) : Math.max(displayedTime + timeStep, targetTime);
		}
		if (displayedScore != targetScore) {
			displayedScore = (scoreStep > 0) ? Math.min(displayedScore + scoreStep, targetScore) : Math.max(displayedScore + scoreStep, targetScore);
			label = SCORE_LABEL + displayedScore;
		}
	}
}
