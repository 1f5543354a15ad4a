package bradezo.coloring.mandala;

import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.PuzzleView;
import com.bradezo.coloring_library.RewardedItem;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Picture chooser: the grid, locks and rewarded unlock of pattern_choose over the picture
 * previews; an unlocked pick loads that picture into the open Main.
 */
public class picture_choose extends pattern_choose {
	@Override
	protected ArrayList<Integer> items() {
		return GamesData.PicturesPreview;
	}
	@Override
	protected ArrayList<RewardedItem> locks() {
		return GamesData.PictureRewarded;
	}
	@Override
	protected void pick(int position) {
		Main.ActiveInd = position;
		// Throws if Main has not stored its view on this thread.
		PuzzleView puzzleView = Objects.requireNonNull(Main.puzzleViewThreadLocal.get());
		puzzleView.SetPicture();
		puzzleView.invalidate();
	}
}
