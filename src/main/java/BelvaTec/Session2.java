package BelvaTec;

/**
 * The session a transformer rewrites trees for.
 */
class Session2
{
}
