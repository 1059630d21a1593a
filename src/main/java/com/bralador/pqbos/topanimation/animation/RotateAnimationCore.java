/*
 * Plays a rotation on the shadow view of the target atom, or on each member when the target is an
 * animation group or a quick link, using an ObjectAnimator on the view's "rotation" property.
 * Start delay, duration, repeats and hide-at-end all come from the RotateAnimationAttrib held by
 * the instance. The rotatedAngle field keeps the angle turned so far, so a later play starts where
 * the last one stopped. The end listener sets the final rotation and reports completion through
 * AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topwebatom.QuickLink;

import java.util.List;

public class RotateAnimationCore extends AnimationBaseCore
{
    /**
     * Created by the default constructor and read again on every toPlay, so changes to it take
     * effect on the next play.
     */
    private RotateAnimationAttrib m_animationAttrib;
    protected AnimationEventListener m_eventAnimationListener;
    /**
     * Filled from the target only when it is a group or quick link; when it is non-empty, the
     * per-member branch runs instead of the single-target branch.
     */
    private List<Atom> m_lstGroupAtomList;
    /**
     * Degrees turned by earlier plays and used as each animator's start value; with a 90 degree
     * setting, two plain plays go 0 to 90 and then 90 to 180.
     */
    private int rotatedAngle = 0;


	public RotateAnimationCore()
	{
        m_animationAttrib = new RotateAnimationAttrib();
        // Passes the default attribute through the same-named setter method so it reaches the base
        // class as well.
        RotateAnimationCore(m_animationAttrib);
	}
	
	/// <summary>
	/// 현재 애니메이션 속성을 설정한다.
	/// </summary>
	/// <param name="animationAttrib"></param>
	public void RotateAnimationCore(RotateAnimationAttrib animationAttrib)
	{
	    setAnimationAttrib(animationAttrib);
	}
	
	@Override
	public void ToRunMode()
	{
	    super.ToRunMode();
	}

    @Override
    public void toPlay() {

        Atom targetAtom = m_animationAttrib.getTargetAtom();


        if( null == targetAtom )
        {
            return;
        }

        // A hidden target must be made visible first, or the rotation would run on an invisible
        // view.
        if(null != targetAtom.getShadowView(false) && targetAtom.getAttrib().isHidden())
        {
            targetAtom.getShadowView(false).setVisibility(View.VISIBLE);
        }


        //targetAtom 이 Group 인 경우.
        if (targetAtom.getClass() == EBookAnimationGroupAtom.class)
        {
            m_lstGroupAtomList = ((EBookAnimationGroupAtom)targetAtom).getlstGroupAtomList();
        }
        else if (targetAtom.getClass() == QuickLink.class)
        {
            m_lstGroupAtomList = ((QuickLink)targetAtom).getGroupAtomList();
        }

        if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0)
        {
            //group Atom의 animation 시작
            for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
                Atom atom = m_lstGroupAtomList.get(i);

                if( null == atom )
                {
                    return;
                }

                if(atom.getAttrib().isHidden())
                {
                    atom.getShadowView(false).setVisibility(View.VISIBLE);
                }

                final int nRotateAngle =  m_animationAttrib.getRotateAngle();
                // Only this member's end callback moves the shared angle and calls AnimationEnd,
                // so the animation reports completion once for the whole group.
                final boolean bLastMember = (i == m_lstGroupAtomList.size() - 1);
                atom.setRotateAngle(nRotateAngle);
                ObjectAnimator animator = ObjectAnimator.ofFloat(atom.getShadowView(false), "rotation", rotatedAngle, rotatedAngle+nRotateAngle );
                // Begin time is in seconds and the delay is in milliseconds; 1.5 becomes 1500.
                animator.setStartDelay( (long) (m_animationAttrib.getBeginTime() * 1000));
                // Animation speed is used directly as the duration of one pass in milliseconds.
                animator.setDuration( (long) m_animationAttrib.getAnimationSpeed() );
                if( m_animationAttrib.getReverse() )
                {
                    // Each counted play is a forward pass and a back pass: play count 2 gives
                    // 2*2-1 = 3 repeats, four passes in all, ending on the start angle.
                    animator.setRepeatMode(ValueAnimator.REVERSE);

                    if(m_animationAttrib.getPlayCount() != -1)
                        animator.setRepeatCount(m_animationAttrib.getPlayCount()*2-1);
                }
                else
                {
                    // Each pass restarts from the start angle: play count 3 gives 2 repeats and
                    // three passes, ending at start plus the angle.
                    animator.setRepeatMode(ValueAnimator.RESTART);

                    if(m_animationAttrib.getPlayCount() != -1)
                        animator.setRepeatCount(m_animationAttrib.getPlayCount()-1);
                }
                // A play count of -1 overrides the counts above and repeats without limit.
                if(m_animationAttrib.getPlayCount() == -1)
                {
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                }
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (m_animationAttrib.isEndHide()) {
                            atom.getShadowView(false).setVisibility(View.GONE);
                        }
                        // The rotation is pinned to the final angle so the member stays at its end
                        // pose after the animator stops; the last member moves the shared angle on
                        // and ends the animation once.
                        int nTurn = (m_animationAttrib.getReverse() && m_animationAttrib.getPlayCount() != -1) ? 0 : nRotateAngle;
                        // A counted reverse play ends where it began, so nTurn is 0 and the pose
                        // does not move; otherwise the view is left at start plus the angle.
                        atom.getShadowView(false).setRotation(rotatedAngle+nTurn);
                        if (bLastMember) {
                            rotatedAngle+=nTurn;
                            AnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                });

                animator.start();

            }
        }
        else    //일반객체 처리 ~~
        {
            // Single-target path, with the same timing and repeat rules as the group branch.
            final int nRotateAngle =  m_animationAttrib.getRotateAngle();
            targetAtom.setRotateAngle(nRotateAngle);
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetAtom.getShadowView(false), "rotation", rotatedAngle, rotatedAngle+nRotateAngle );
            animator.setStartDelay( (long) (m_animationAttrib.getBeginTime() * 1000));
            animator.setDuration( (long) m_animationAttrib.getAnimationSpeed() );
            if( m_animationAttrib.getReverse() )
            {
                animator.setRepeatMode(ValueAnimator.REVERSE);

                if(m_animationAttrib.getPlayCount() != -1)
                    animator.setRepeatCount(m_animationAttrib.getPlayCount()*2-1);
            }
            else
            {
                animator.setRepeatMode(ValueAnimator.RESTART);

                if(m_animationAttrib.getPlayCount() != -1)
                    animator.setRepeatCount(m_animationAttrib.getPlayCount()-1);
            }
            if(m_animationAttrib.getPlayCount() == -1)
            {
                animator.setRepeatCount(ValueAnimator.INFINITE);
            }

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (m_animationAttrib.isEndHide()) {
                        // Hides the target read from the attribute at end time, not the atom
                        // captured when the animator was built.
                        m_animationAttrib.getTargetAtom().getShadowView(false).setVisibility(View.GONE);
                    }
                    // The angle is added once per forward play, so the next play continues from the
                    // new pose.
                    if (!(m_animationAttrib.getReverse() && m_animationAttrib.getPlayCount() != -1))
                        rotatedAngle+=nRotateAngle;
                    // Pins the view to the angle just advanced, so the next play's start value
                    // matches the pose on screen.
                    m_animationAttrib.getTargetAtom().getShadowView(false).setRotation(rotatedAngle);
                    AnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

            });

            animator.start();
        }
    }
}
