package bradezo.coloring.mandala;

import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import com.bradezo.coloring_library.BlankView;
import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.PuzzleView;
import com.bradezo.coloring_library.RewardedItem;

import java.util.ArrayList;

/**
 * Shader chooser: the grid, locks and rewarded unlock of pattern_choose over the shaders; a pick
 * puts that shader on the paint of the open game.
 */
public class shader_choose extends pattern_choose {
	@Override
	protected ArrayList<Integer> items() {
		return GamesData.Shaders;
	}
	@Override
	protected ArrayList<RewardedItem> locks() {
		return GamesData.ShadersRewarded;
	}
	@Override
	protected void pick(int position) {
		GamesData.ShaderResourceInd = position;
		BitmapShader shader = new BitmapShader(
				BitmapFactory.decodeResource(getResources(), GamesData.Shaders.get(position)),
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		if (GamesData.curGameType == GamesData.GAME_TYPE.BLANK_GAME)
			BlankView.mPaint.setShader(shader);
		else
			PuzzleView.mPaint.setShader(shader);
	}
}
