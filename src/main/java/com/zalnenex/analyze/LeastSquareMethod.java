/*
 * Fits polynomials by least squares. polyfit builds the normal equations from power sums of the
 * samples and solves them with gauss_solve, leaving the coefficients in the field a. Approx builds
 * the same system into a caller's array and solves it with colPivot. Both solvers overwrite their
 * matrix and right-hand side in place.
 */
package com.zalnenex.analyze;

//最小二乘法
public class LeastSquareMethod {
    /**
     * Capacity of a; polyfit writes polyOrder + 1 coefficients into it, so polyOrder may be at
     * most MAX - 1.
     */
    public static final int MAX=16;
    /**
     * Coefficients from the latest polyfit call, lowest power first: a[k] multiplies x to the
     * power k.
     */
    public double a[] = new double[MAX];
    public void Test(){
        double x[]={1.544068044,1.602059991,2.0,2.301029996};
        double y[]={3.5112,3.78,5.82914285714286,7.6742};
        polyfit(4,x,y,6);
        double [] n = new double[16];
        for(int i=0;i<MAX;i++)
            n[i]=a[i];
    }

    /**
     * Entry (i, j) of the matrix is the sum of x^(i+j), and entry i of the right side is the sum
     * of y·x^i. Example with order 1 and points (0,1), (1,3), (2,5): sumxx = [3, 3, 5] and sumxy =
     * [9, 13] give 3a0 + 3a1 = 9 and 3a0 + 5a1 = 13, so a0 = 1 and a1 = 2.
     */
    public void polyfit(int count, double[] xData, double[] yData, int polyOrder) {
        a = new double[MAX];
        int i, j;
        double[] tempx = new double[count];
        double[] sumxx = new double[polyOrder * 2 + 1];
        double[] tempy = new double[count];
        double[] sumxy = new double[polyOrder + 1];
        double[] ata = new double[(polyOrder + 1) * (polyOrder + 1)];
        for (i = 0; i < count; i++) {
            tempx[i] = 1;
            tempy[i] = yData[i];
        }
        for (i = 0; i < 2 * polyOrder + 1; i++) {
            sumxx[i] = 0;
            for (j = 0; j < count; j++) {
                // The current power is added before it is raised, so sumxx[i] is the sum of x^i
                // for i from 0 to 2·polyOrder.
                sumxx[i] += tempx[j];
                tempx[j] *= xData[j];
            }
        }
        for (i = 0; i < polyOrder + 1; i++) {
            sumxy[i] = 0;
            for (j = 0; j < count; j++) {
                sumxy[i] += tempy[j];
                tempy[j] *= xData[j];
            }
        }
        for (i = 0; i < polyOrder + 1; i++) {
            for (j = 0; j < polyOrder + 1; j++) {
                ata[(polyOrder + 1) * i + j] = sumxx[i + j];
            }
        }
        gauss_solve(polyOrder + 1, ata, a, sumxy);
    }
    /**
     * Solves the n-by-n row-major system A·x = b by forward elimination with row swaps, then back
     * substitution; A and b are changed in place.
     */
    private void gauss_solve(int n, double[] A, double[] x, double[] b) {
        int i, j, k, r;
        double max;
        for (k = 0; k < n - 1; k++) {
            max = Math.abs(A[k * n + k]);
            r = k;
            for (i = k + 1; i < n - 1; i++) {
                if (max < Math.abs(A[i * n + i])) {
                    max = Math.abs(A[i * n + i]);
                    r = i;
                }
            }
            if (r != k) {
                for (i = 0; i < n; i++) {
                    max = A[k * n + i];
                    A[k * n + i] = A[r * n + i];
                    A[r * n + i] = max;
                }
            }
            max = b[k];
            b[k] = b[r];
            b[r] = max;
            for (i = k + 1; i < n; i++) {
                for (j = k + 1; j < n; j++)
                    A[i * n + j] -= A[i * n + k] * A[k * n + j] / A[k * n + k];
                b[i] -= A[i * n + k] * b[k] / A[k * n + k];
            }
        }
        // The loop update divides x[i] by its diagonal before stepping i down, so each x[i] is
        // final before the rows above use it.
        for (i = n - 1; i >= 0; x[i] /= A[i * n + i], i--)
            for (j = i + 1, x[i] = b[i]; j < n; j++)
                x[i] -= A[i * n + j] * x[j];
    }

    /**
     * Solves A·x = b with column partial pivoting, taking the row with the largest absolute entry
     * in each column as pivot. A and b are overwritten; a zero pivot puts Infinity or NaN in x
     * rather than throwing.
     */
    public static void colPivot(double[][] A,double []b,double[] x,int n){
        //消元阶段
        for(int i=0;i<n-1;i++){
            int k=i;
            for(int j=i+1;j<n;j++){
                if(Math.abs(A[j][i])>Math.abs(A[k][i])){
                    k=j;
                }
            }
            if(k!=i){
                for(int j=i;j<n;j++){
                    double t=A[i][j];
                    A[i][j]=A[k][j];
                    A[k][j]=t;
                }
                double t=b[i];
                b[i]=b[k];
                b[k]=t;
            }
            for(int j=i+1;j<n;j++){
                double t=A[j][i]/A[i][i];
                for(int s=i;s<n;s++){
                    A[j][s]=A[j][s]-A[i][s]*t;
                }
                b[j]=b[j]-b[i]*t;
            }
        }
        //回代阶段
        for(int i=n-1;i>=0;i--){
            for(int j=n-1;j>=i+1;j--){
                b[i]=b[i]-x[j]*A[i][j];
            }
            x[i]=b[i]/A[i][i];
        }
    }

    /**
     * Fits a degree-m polynomial to n points and writes m+1 coefficients, lowest power first, into
     * coefficients. The 50-entry work arrays hold power sums up to 2m, so m must stay below 25.
     */
    public static void Approx(double []x,double []y,double []coefficients,int m,int n){
        double [][]S=new double[50][50];
        double []st=new double[50];
        double []T=new double[50];
        int k,i,j;
        for(k=0;k<=2*m;k++){
            st[k]=0.0;
            for(j=0;j<n;j++){
                st[k]=st[k]+Math.pow(x[j], k);
            }
        }
        for(k=0;k<=m;k++){
            for(i=0;i<=m;i++){
                S[k][i]=st[k+i];
            }
            T[k]=0.0;
            for(j=0;j<n;j++){
                T[k]=T[k]+y[j]*Math.pow(x[j], k);
            }
        }
        colPivot(S,T,coefficients,m+1);
    }

    public static void TestNew(){
        double x[]={1.544068044,1.602059991,2.0,2.301029996};
        double y[]={3.5112,3.78,5.82914285714286,7.6742};
        double []coefficients=new double[50];
        Approx(x, y, coefficients, 4, 4);
        double [] n = new double[16];
        for(int i=0;i<MAX;i++)
            n[i]=coefficients[i];
    }

}
